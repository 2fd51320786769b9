/*
 * Wraps the mf_nutrient_focus_configure layout and exposes its add button, inner layout and
 * nutrient radio group. The inflate overloads load the layout and delegate to bind, which resolves
 * the three children in a fixed order. If any child is missing, bind throws a NullPointerException
 * naming it.
 */
package com.raltalin.diet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltalin.diet.R;

public final class MfNutrientFocusConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final RadioGroup nutrientRadioGroup;

  private MfNutrientFocusConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull Button addButton, @NonNull LinearLayout innerLayout,
      @NonNull RadioGroup nutrientRadioGroup) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.innerLayout = innerLayout;
    this.nutrientRadioGroup = nutrientRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfNutrientFocusConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfNutrientFocusConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand when attachToParent is true,
    // so the root passed to bind is the layout's root. In that case parent must not be null.
    View root = inflater.inflate(R.layout.mf_nutrient_focus_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfNutrientFocusConfigureBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it pointing at the missing view.
    // If add_button is absent, the message names add_button even when the other two views are also
    // absent.
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.nutrient_radio_group;
      RadioGroup nutrientRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (nutrientRadioGroup == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, and it is checked only after all
      // three lookups succeed.
      return new MfNutrientFocusConfigureBinding((LinearLayout) rootView, addButton, innerLayout,
          nutrientRadioGroup);
    }
    // Converts the int id into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
