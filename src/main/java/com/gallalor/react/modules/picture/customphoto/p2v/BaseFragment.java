/*
 * Fragment base whose finish() closes the activity hosting the fragment.
 */
package com.gallalor.react.modules.picture.customphoto.p2v;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void finish() {
        getActivity().finish();
    }
}
