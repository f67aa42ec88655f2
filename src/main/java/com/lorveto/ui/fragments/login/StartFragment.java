/*
 * Start screen with an image carousel, three indicator dots and a message, plus buttons that open
 * the login and register screens through the activity's load method. A page listener keeps the
 * message and dots in step with the carousel. On API 19 and below it updates from onPageScrolled
 * by setting backgrounds; on API 21 and above it updates from onPageSelected by setting image
 * drawables. onResume hides the action bar, which the login and forgot screens show again.
 */
package com.lorveto.ui.fragments.login;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.lorveto.ui.adapters.pager.ImagePagerAdapter;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.register.RegisterFragment;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.StartLoginBinding;

import java.util.Objects;

public class StartFragment extends BaseLorveToFragment {

    private StartLoginBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.start_login, container, false);

        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);

        // The child fragment manager makes the carousel pages children of this fragment.
        mBinding.imageViewpager.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), 1));

        mBinding.imageViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a drag and reports the leftmost visible
                // page. So on old versions the dots follow that page; dragging from page 1 toward
                // page 2 keeps reporting 1 until page 2 fully arrives.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    switch (position) {
                        case 0:
                            mBinding.textMessage.setText(R.string.first_login_message);
                            // This path sets each dot's background, while the newer path sets the
                            // image source.
                            mBinding.firstImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_checked_circle));
                            mBinding.secondImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_unchecked_circle));
                            mBinding.thirdImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_unchecked_circle));
                            break;

                        case 1:
                            mBinding.textMessage.setText(R.string.second_login_message);
                            mBinding.firstImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_unchecked_circle));
                            mBinding.secondImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_checked_circle));
                            mBinding.thirdImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_unchecked_circle));
                            break;

                        case 2:
                            mBinding.textMessage.setText(R.string.third_login_message);
                            mBinding.firstImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_unchecked_circle));
                            mBinding.secondImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_unchecked_circle));
                            mBinding.thirdImg.setBackground(AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_checked_circle));
                            break;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // API level 20 meets neither version check, so neither callback updates the
                // message or dots there. Positions outside 0 to 2 also change nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    switch (position) {
                        case 0:
                            mBinding.textMessage.setText(R.string.first_login_message);
                            mBinding.firstImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_circle));
                            mBinding.secondImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_circle));
                            mBinding.thirdImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_circle));
                            break;

                        case 1:
                            mBinding.textMessage.setText(R.string.second_login_message);
                            mBinding.firstImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_circle));
                            mBinding.secondImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_circle));
                            mBinding.thirdImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_circle));
                            break;

                        case 2:
                            mBinding.textMessage.setText(R.string.third_login_message);
                            mBinding.firstImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_circle));
                            mBinding.secondImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_unchecked_circle));
                            mBinding.thirdImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_circle));
                            break;
                    }
                }
            }

            // Left empty; the interface requires it, but scroll state does not affect the
            // indicators.
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mBinding.loginBtn.setOnClickListener((View.OnClickListener) view -> {
            getLorveToActivity().load(new LoginFragment(), false);
        });

        mBinding.joinBtn.setOnClickListener((view) -> {
            getLorveToActivity().load(new RegisterFragment());
        });

        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is hidden here on every resume; the login and forgot screens show it
        // again when they build their views.
        getLorveToActivity().getSupportActionBar().hide();
        setScreenName(this.getClass().getSimpleName());
    }

}
