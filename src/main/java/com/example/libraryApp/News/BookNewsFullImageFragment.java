/*
 * Shows one news picture at full size. The URL comes in the arguments and is loaded into the image
 * view by the shared Universal Image Loader instance, and a tap on the picture pops the back stack
 * to return to the feed that added this fragment.
 */
package com.example.libraryApp.News;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.libraryApp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookNewsFullImageFragment extends Fragment {
    private ImageView mImageView;
    public static final String EXTRA_URL = "URL";

    public static BookNewsFullImageFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_URL, url);
        BookNewsFullImageFragment fragment = new BookNewsFullImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_full_image, container, false);
        mImageView = (ImageView) rootView.findViewById(R.id.fullsizeImageView);
        // The URL was stored as a Serializable in newInstance, so it is read back the same way and
        // cast to String.
        ImageLoader.getInstance().displayImage((String)getArguments().getSerializable(EXTRA_URL), mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the transaction the feed added with addToBackStack, which removes this
                // fragment.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        return rootView;
    }


}
