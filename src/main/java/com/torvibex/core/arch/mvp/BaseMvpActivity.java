/*
 * Activity base that gets a model, view and presenter from the MvpProvider methods and passes
 * lifecycle, menu, back-press, state and activity-result events on to them. onCreate runs
 * injections before the create methods, then restores state, then creates the view. The presenter
 * is bound to the view on each start and unbound on each stop. State goes into and comes back from
 * one Bundle in the same order: model (when not null), view, presenter.
 */
package com.torvibex.core.arch.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.mvp.model.BaseModel;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.mvp.view.BaseView;
import com.torvibex.core.arch.ui.BaseActivityWithResultDelivery;

@SuppressWarnings("unused")
public abstract class BaseMvpActivity<M extends BaseModel, V extends BaseView, P extends BasePresenter> extends
                                                                                                        BaseActivityWithResultDelivery
        implements MvpProvider<M, V, P> {

    protected M model;
    protected V view;
    protected P presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initMvp, since the create methods may use what it injects.
        initInjections();
        initMvp(savedInstanceState);
        // Runs after initMvp, so any saved state is already restored into the view.
        view.create();
    }

    @Override
    protected void onStart() {
        // Binding comes before super.onStart(), so the presenter already holds the view when start
        // callbacks run.
        presenter.bindView(view);
        view.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        presenter.unbindView();
        view.stop();
        super.onStop();
    }

    @Override
    public void onPause() {
        view.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        view.resume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        view.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter returns false to consume the press; true lets the activity's default back
        // handling run.
        if (presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The activity's own handling is not called; the view alone decides whether the item is
        // consumed.
        return view.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // createModel may return null, so the model is skipped then; view and presenter are used
        // without a null check.
        if (model != null) {
            model.saveState(outState);
        }
        view.saveState(outState);
        presenter.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return view.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return view.onPrepareOptionsMenu(menu);
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        presenter.onActivityResult(new ActivityResult(requestCode, resultCode, data));
    }

    private void initMvp(final Bundle savedInstanceState) {
        model = createModel();
        view = createView();
        presenter = createPresenter();

        // A null Bundle means a fresh start, so nothing is restored.
        if (savedInstanceState != null) {
            if (model != null) {
                model.restoreState(savedInstanceState);
            }
            view.restoreState(savedInstanceState);
            presenter.restoreState(savedInstanceState);
        }
    }
}
