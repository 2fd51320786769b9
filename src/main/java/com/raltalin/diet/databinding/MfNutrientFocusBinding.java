/*
 * Wraps the mf_nutrient_focus layout and gives typed, non-null references to its text views,
 * progress bar and detail rows. Either inflate overload loads the layout and passes its root to
 * bind. bind finds each required child by id and builds the binding only when every one is
 * present; otherwise it throws a NullPointerException that names the first missing id. The
 * layout's root must itself be a RelativeLayout, because it also serves as the focus container.
 */
package com.raltalin.diet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltalin.diet.R;

public final class MfNutrientFocusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appwidgetText;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than by
   * looking up a child.
   */
  @NonNull
  public final RelativeLayout focusContainer;

  @NonNull
  public final TextView nutrientConsumed;

  @NonNull
  public final LinearLayout nutrientDetails;

  @NonNull
  public final TextView nutrientRemaining;

  @NonNull
  public final TextView nutrientTarget;

  @NonNull
  public final TextView percentConsumed;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout targetDetails;

  private MfNutrientFocusBinding(@NonNull RelativeLayout rootView, @NonNull TextView appwidgetText,
      @NonNull RelativeLayout focusContainer, @NonNull TextView nutrientConsumed,
      @NonNull LinearLayout nutrientDetails, @NonNull TextView nutrientRemaining,
      @NonNull TextView nutrientTarget, @NonNull TextView percentConsumed,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout targetDetails) {
    this.rootView = rootView;
    this.appwidgetText = appwidgetText;
    this.focusContainer = focusContainer;
    this.nutrientConsumed = nutrientConsumed;
    this.nutrientDetails = nutrientDetails;
    this.nutrientRemaining = nutrientRemaining;
    this.nutrientTarget = nutrientTarget;
    this.percentConsumed = percentConsumed;
    this.progressBar = progressBar;
    this.targetDetails = targetDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the returned root is left unattached and gets no layout params
   * derived from a parent.
   */
  @NonNull
  public static MfNutrientFocusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfNutrientFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view itself afterwards, so the root handed to bind
    // is the layout's own root and not the parent. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.mf_nutrient_focus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfNutrientFocusBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so breaking out of this block leaves id
    // naming the first view, in this order, that was not found among the root's descendants.
    missingId: {
      id = R.id.appwidget_text;
      TextView appwidgetText = ViewBindings.findChildViewById(rootView, id);
      if (appwidgetText == null) {
        break missingId;
      }

      // The root stands in for focus_container. A root that isn't a RelativeLayout throws
      // ClassCastException here, before the remaining lookups run.
      RelativeLayout focusContainer = (RelativeLayout) rootView;

      id = R.id.nutrient_consumed;
      TextView nutrientConsumed = ViewBindings.findChildViewById(rootView, id);
      if (nutrientConsumed == null) {
        break missingId;
      }

      id = R.id.nutrient_details;
      LinearLayout nutrientDetails = ViewBindings.findChildViewById(rootView, id);
      if (nutrientDetails == null) {
        break missingId;
      }

      id = R.id.nutrient_remaining;
      TextView nutrientRemaining = ViewBindings.findChildViewById(rootView, id);
      if (nutrientRemaining == null) {
        break missingId;
      }

      id = R.id.nutrient_target;
      TextView nutrientTarget = ViewBindings.findChildViewById(rootView, id);
      if (nutrientTarget == null) {
        break missingId;
      }

      id = R.id.percent_consumed;
      TextView percentConsumed = ViewBindings.findChildViewById(rootView, id);
      if (percentConsumed == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.target_details;
      LinearLayout targetDetails = ViewBindings.findChildViewById(rootView, id);
      if (targetDetails == null) {
        break missingId;
      }

      return new MfNutrientFocusBinding((RelativeLayout) rootView, appwidgetText, focusContainer,
          nutrientConsumed, nutrientDetails, nutrientRemaining, nutrientTarget, percentConsumed,
          progressBar, targetDetails);
    }
    // getResourceName turns the numeric id into a readable name. For example, a missing
    // nutrient_target shows up as a name ending in id/nutrient_target in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
