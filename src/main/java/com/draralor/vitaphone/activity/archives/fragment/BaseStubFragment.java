/*
 * Base for profile-section fragments that all share one shell layout: a ViewStub for the section's
 * content plus a reload view. Subclasses name their content layout in provideContentViewId and
 * build presenters from stubHelper. onCreate runs init, stores the context and sets up injection
 * from the application component. onCreateView binds the shell, wraps the binding in a ProfileHost
 * and points the stub at the subclass layout. Clicking the reload view runs initData again and
 * hides the view.
 */
package com.draralor.vitaphone.activity.archives.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaph1.binding.FragmentBaseViewstubBinding;
import com.draralor.vitaphone.activity.archives.viewmodel.ProfileHost;
import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.base.BaseView;
import com.bravitec.frame.ui.BasePresenterFragment;

public abstract class BaseStubFragment extends BasePresenterFragment implements BaseView {

    protected ProfileHost stubHelper;
    protected FragmentBaseViewstubBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        mContext = getContext();
        // 依赖注入的添加
        setupFragmentComponent(BravitecApplication.getInstance().getAppComponent());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_base_viewstub, container, false));
        // Subclass initView methods pass stubHelper to their presenters, so it has to be created
        // here, before they run.
        stubHelper = new ProfileHost(binding);
        // A ViewStub takes its layout resource only before it is inflated, so the subclass layout
        // is set while the stub is still unexpanded.
        binding.viewStub.getViewStub().setLayoutResource(provideContentViewId());
        binding.reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                // The view is hidden right after the reload starts, so a second click can't start
                // another load.
                binding.reloadView.setVisibility(View.GONE);
            }
        });
        return binding.getRoot();
    }
}
