/*
 * Factory contract that BaseMvpActivity calls in onCreate: initInjections first, then createModel,
 * createView and createPresenter.
 */
package com.torvibex.core.arch.mvp;

import com.torvibex.core.arch.mvp.model.BaseModel;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.mvp.view.BaseView;

public interface MvpProvider<M extends BaseModel, V extends BaseView, P extends BasePresenter> {
    void initInjections();

    M createModel();

    V createView();

    P createPresenter();
}
