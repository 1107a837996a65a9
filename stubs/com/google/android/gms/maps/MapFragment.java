// Stand-in for Google Maps (a renderer, not served here): a blank view whose one GoogleMap is handed
// to onMapReady later, on the main looper, once the fragment has resumed, as the real map comes only
// once its view is loaded.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private GoogleMap map;
    private OnMapReadyCallback waiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        handOn();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting = callback;
        if (isResumed()) {
            handOn();
        }
    }

    private void handOn() {
        final OnMapReadyCallback callback = waiting;
        waiting = null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(getMap());
                }
            });
        }
    }

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
