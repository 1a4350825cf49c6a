/*
 * Binds the five views an AboutAirFragment uses. bind looks up each required id in the source,
 * casts the view to the field's type and assigns it. unbind sets all five fields back to null.
 */
package com.renbenix.mainaplication.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renbenix.mainapp.R;

public class AboutAirFragment$$ViewBinder<T extends AboutAirFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.airBg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.air_bg, "field \'airBg\'"), R.id.air_bg, "field \'airBg\'");
        // The air_qulity id fills the airQuality field. The quoted field text is only the
        // description ButterKnife uses in its error message when the view is missing.
        target.airQuality = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.air_qulity, "field \'airQulity\'"), R.id.air_qulity, "field \'airQulity\'");
        target.collapsingToolbar = (CollapsingToolbarLayout)finder.castView((View)finder.findRequiredView(source, R.id.collapsing_toolbar, "field \'collapsingToolbar\'"), R.id.collapsing_toolbar, "field \'collapsingToolbar\'");
        target.appBar = (AppBarLayout)finder.castView((View)finder.findRequiredView(source, R.id.appbar, "field \'appbar\'"), R.id.appbar, "field \'appbar\'");
        target.recyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recycler_view, "field \'recyclerView\'"), R.id.recycler_view, "field \'recyclerView\'");
    }

    @Override
    public void unbind(T target) {
        // Called through ButterKnife.unbind from the fragment's onDestroyView, so the fragment
        // keeps no references to the destroyed views.
        target.airBg = null;
        target.airQuality = null;
        target.collapsingToolbar = null;
        target.appBar = null;
        target.recyclerView = null;
    }
}
