package com.cs090.agent.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
    /**
     * The framework recreates fragments through this no-argument constructor, so subclasses must
     * keep one as well.
     */
    public BaseFragment() {
        // Required empty public constructor
    }
}
