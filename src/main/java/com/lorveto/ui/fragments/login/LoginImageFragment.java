/*
 * One page of the login image carousel: onCreate reads the page number from the arguments, and
 * onCreateView shows the matching one of three drawables.
 */
package com.lorveto.ui.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentLoginImageBinding;

public class LoginImageFragment extends Fragment {
    /**
     * Stays 0 when there are no arguments, so the first image is shown.
     */
    private int pageNumber = 0;
    public static final String PAGE_NUMBER_KEY = "page_number_key";
    private FragmentLoginImageBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which again selects the first image.
            pageNumber = getArguments().getInt(PAGE_NUMBER_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login_image, container, false);

        switch (pageNumber) {
            case 0:
                mBinding.photoImageview.setImageDrawable(getResources().getDrawable(R.drawable.login_first_img));
                break;
            case 1:
                mBinding.photoImageview.setImageDrawable(getResources().getDrawable(R.drawable.login_second_img));
                break;
            case 2:
                mBinding.photoImageview.setImageDrawable(getResources().getDrawable(R.drawable.login_third_img));
                break;
            // Any other page number leaves the image view as inflated.
            default:
                break;
        }
        return mBinding.getRoot();
    }
}
