/*
 * Inflates the venue page shown in the home pager and makes its map area tappable. A tap builds a
 * VIEW intent for a fixed map web address and starts it from the host activity, so whichever
 * installed app handles that link shows the venue.
 */
package com.veltanex.siddharth.inviteme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

public class VenueScreenFragment extends Fragment {


    private RelativeLayout mapContainer;
    private double latitude = 12.44355975;
    private double longitude = 76.38432685;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView=inflater.inflate(R.layout.fragment_venue_screen, container, false);
        mapContainer = (RelativeLayout) rootView.findViewById(R.id.mapcontainer);
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });

        return rootView;
    }

    private void openMap(){
        String format = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);

        // ACTION_VIEW on an https link lets the system pick a browser, or a maps app that handles
        // such links, to open it.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.co.in/maps/place/Sri+HD+Devegowda+Samudaya+Bhavana/@12.4435981,76.382235,17z/data=!3m1!4b1!4m5!3m4!1s0x3ba581e8c3abc08d:0x30c1080dedb9f7f7!8m2!3d12.4435981!4d76.3844237"));
        getActivity().startActivity(intent);
    }
}
