/*
 * Builds a 7-column grid of square face icons for one face type. The type travels in the fragment
 * arguments and the face list comes from FaceUtils.getFaceMap. Taps go to the shared
 * GlobalOnItemClickManagerUtils listener, which reads each cell's face name through getItem.
 */
package com.lannotor.eyed.home.message.face.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.message.face.utils.FaceUtils;
import com.lannotor.eyed.home.message.face.utils.GlobalOnItemClickManagerUtils;

import java.util.List;
import java.util.Map;

/**
 * One page of the face panel: a grid of the faces of one type.
 */
public class FaceTemplatesFragment extends Fragment {

    private static final String FACE_TYPE = "faceType";

    /**
     * Keeps the type in arguments so it survives the system recreating the fragment. Creating it
     * with the bare constructor leaves getArguments null, and onCreateView would fail.
     */
    public static FaceTemplatesFragment newInstance(int faceType) {
        FaceTemplatesFragment fragment = new FaceTemplatesFragment();
        Bundle args = new Bundle();
        args.putInt(FACE_TYPE, faceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Map.Entry<String, Integer>> faces = FaceUtils.getFaceMap(getArguments().getInt(FACE_TYPE));
        final int cell = DensityUtil.dp2px(getActivity(), 40);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return faces.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the face name rather than the picture; the shared click listener inserts
                // this string into the text.
                return faces.get(position).getKey();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid offers one, resetting its size and
                // picture each time.
                ImageView iv = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                iv.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                iv.setImageResource(faces.get(position).getValue());
                return iv;
            }
        });
        // Every page gets its own listener instance, but all of them write to the one EditText
        // held by the singleton.
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return grid;
    }
}
