/*
 * Builds the settings screen: it inflates the layout, binds the views, wires a shake on/off toggle
 * and a visualizer picker, and loads a native ad into a container. The shake setting is read and
 * written through Constant's getter and setter. The visualizer choice is written to the static
 * Constant.visulaizerPosition, which indexes Constant.visualizeList for the label shown. The ad
 * loads asynchronously and is added to the view only when its callback fires while the fragment is
 * still attached. It is destroyed when the view is torn down, and a fresh one is created with the
 * next view.
 */
package com.cytevia.musicplayersky.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytevia.musicplayersky.R;
import com.cytevia.musicplayersky.utils.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class SettingFragment extends Fragment {

    RelativeLayout relChangePlayerVisualizer;
    TextView changeSkin;
    ImageView imgShakeOnOff;
    LinearLayout nativeFbSetting;
    NativeAd nativeAd;

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The supplied parent is ignored and null is passed, so the layout's root is inflated
        // unattached; the fragment machinery attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, null);
        // Must run before any listener is set, because the view fields are assigned there and
        // would otherwise be null here.
        initializeView(view);

        relChangePlayerVisualizer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVisualizerAlert();

            }
        });

        imgShakeOnOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored value is read on every tap rather than kept in a field, so the icon
                // and the saved setting cannot drift apart between clicks.
                if (Constant.getShakeOnOff(getActivity()) == true) {
                    Constant.setShakeOnOff(getActivity(), false);
                    imgShakeOnOff.setImageResource(R.drawable.shake_off);
                } else {
                    Constant.setShakeOnOff(getActivity(), true);
                    imgShakeOnOff.setImageResource(R.drawable.shake_on);
                }
            }
        });

        // visulaizerPosition must be a valid index into visualizeList, or this throws
        // ArrayIndexOutOfBoundsException.
        changeSkin.setText(Constant.visualizeList[Constant.visulaizerPosition]);


        // A new ad object is made on each view creation, and the placement id comes from a string
        // resource.
        nativeAd = new NativeAd(getActivity(), getString(R.string.fb_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The screen may have been left while the ad loaded.
                if (!isAdded()) {
                    return;
                }
                View adView;
                // DENSITY_600 is 600 dpi, so a 640 dpi screen gets the 400-high template while a
                // 480 dpi screen gets the 300-high one.
                if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_600) {

                    adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_400);

                } else {
                    adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);

                }
                // The render call can yield null, and in that case the container is left empty.
                if (adView != null) {
                    nativeFbSetting.addView(adView);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The load returns at once, and the listener's onAdLoaded is called later once an ad is
        // available.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad holds the activity; each new view loads its own.
        nativeAd.destroy();
    }

    /**
     * Binds the four view fields and sets the shake icon to match the stored setting.
     */
    void initializeView(View view) {
        relChangePlayerVisualizer = view.findViewById(R.id.relChangePlayerVisualizer);
        changeSkin = view.findViewById(R.id.changeSkin);
        imgShakeOnOff = view.findViewById(R.id.imgShakeOnOff);

        nativeFbSetting = view.findViewById(R.id.nativeFbSetting);

        if (Constant.getShakeOnOff(getActivity())) {
            imgShakeOnOff.setImageResource(R.drawable.shake_on);
        } else {
            imgShakeOnOff.setImageResource(R.drawable.shake_off);
        }

    }

    /**
     * Shows a single-choice list of six visualizer labels and maps the tapped label back to its
     * index.
     */
    public void showVisualizerAlert() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Select Visualizer");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        // Indexes 0 to 5 are read directly, so visualizeList needs at least six entries.
        arrayAdapter.add(Constant.visualizeList[0]);
        arrayAdapter.add(Constant.visualizeList[1]);
        arrayAdapter.add(Constant.visualizeList[2]);
        arrayAdapter.add(Constant.visualizeList[3]);
        arrayAdapter.add(Constant.visualizeList[4]);
        arrayAdapter.add(Constant.visualizeList[5]);
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // which is the tapped row, so tapping row 2 gives the label visualizeList[2],
                // which matches the third branch and sets the position to 2.
                String strName = arrayAdapter.getItem(which);
                // Branches are tested in order, so if two labels were equal the earlier index
                // would win; if none matches, the position keeps its old value.
                if (strName.equals(Constant.visualizeList[0])) {
                    Constant.visulaizerPosition = 0;
                } else if (strName.equals(Constant.visualizeList[1])) {
                    Constant.visulaizerPosition = 1;
                } else if (strName.equals(Constant.visualizeList[2])) {
                    Constant.visulaizerPosition = 2;
                } else if (strName.equals(Constant.visualizeList[3])) {
                    Constant.visulaizerPosition = 3;
                } else if (strName.equals(Constant.visualizeList[4])) {
                    Constant.visulaizerPosition = 4;
                } else if (strName.equals(Constant.visualizeList[5])) {
                    Constant.visulaizerPosition = 5;
                }
                // The label is refreshed from the stored position, not from the tapped string.
                changeSkin.setText(Constant.visualizeList[Constant.visulaizerPosition]);

            }
        });
        builderSingle.show();
    }

}
