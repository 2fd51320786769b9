/*
 * Wraps the mf_shortcuts layout and exposes the four icon rows, the button strip, the search
 * launcher with its icon and text, and the container. The inflate overloads load the layout and
 * hand its root to bind. bind looks up eight children by id and uses the root itself as the
 * shortcut container. When a child is missing, bind throws a NullPointerException naming the first
 * missing id.
 */
package com.raltalin.diet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltalin.diet.R;

public final class MfShortcutsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout iconBarcode;

  @NonNull
  public final LinearLayout iconFood;

  @NonNull
  public final LinearLayout iconHome;

  @NonNull
  public final LinearLayout iconWeight;

  @NonNull
  public final LinearLayout mfShortcutButtons;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout searchLauncher;

  @NonNull
  public final TextView searchText;

  /**
   * Is the same object as rootView, because bind assigns it by casting the root and not by a child
   * lookup.
   */
  @NonNull
  public final RelativeLayout shortcutContainer;

  private MfShortcutsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout iconBarcode,
      @NonNull LinearLayout iconFood, @NonNull LinearLayout iconHome,
      @NonNull LinearLayout iconWeight, @NonNull LinearLayout mfShortcutButtons,
      @NonNull ImageView searchIcon, @NonNull LinearLayout searchLauncher,
      @NonNull TextView searchText, @NonNull RelativeLayout shortcutContainer) {
    this.rootView = rootView;
    this.iconBarcode = iconBarcode;
    this.iconFood = iconFood;
    this.iconHome = iconHome;
    this.iconWeight = iconWeight;
    this.mfShortcutButtons = mfShortcutButtons;
    this.searchIcon = searchIcon;
    this.searchLauncher = searchLauncher;
    this.searchText = searchText;
    this.shortcutContainer = shortcutContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfShortcutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only when attachToParent is true. A
    // null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.mf_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfShortcutsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order of the fields. Because id is updated before each search, a
    // break reports the earliest missing view. For example, if search_icon and search_text are
    // both absent, only search_icon is named.
    missingId: {
      id = R.id.icon_barcode;
      LinearLayout iconBarcode = ViewBindings.findChildViewById(rootView, id);
      if (iconBarcode == null) {
        break missingId;
      }

      id = R.id.icon_food;
      LinearLayout iconFood = ViewBindings.findChildViewById(rootView, id);
      if (iconFood == null) {
        break missingId;
      }

      id = R.id.icon_home;
      LinearLayout iconHome = ViewBindings.findChildViewById(rootView, id);
      if (iconHome == null) {
        break missingId;
      }

      id = R.id.icon_weight;
      LinearLayout iconWeight = ViewBindings.findChildViewById(rootView, id);
      if (iconWeight == null) {
        break missingId;
      }

      id = R.id.mf_shortcut_buttons;
      LinearLayout mfShortcutButtons = ViewBindings.findChildViewById(rootView, id);
      if (mfShortcutButtons == null) {
        break missingId;
      }

      id = R.id.search_icon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.search_launcher;
      LinearLayout searchLauncher = ViewBindings.findChildViewById(rootView, id);
      if (searchLauncher == null) {
        break missingId;
      }

      id = R.id.search_text;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // Unlike the child lookups, this step cannot yield null. A root that isn't a RelativeLayout
      // throws ClassCastException here, which happens only after all eight lookups have succeeded.
      RelativeLayout shortcutContainer = (RelativeLayout) rootView;

      return new MfShortcutsBinding((RelativeLayout) rootView, iconBarcode, iconFood, iconHome,
          iconWeight, mfShortcutButtons, searchIcon, searchLauncher, searchText, shortcutContainer);
    }
    // Reached only through a break, so id is the id of a view that was not found. getResourceName
    // gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
