/*
 * Typed view references for the df_prompt_update layout: two TextView buttons plus the
 * ConstraintLayout root. inflate creates the layout, optionally adds it to the parent, and hands
 * the root to bind. bind looks up both buttons and throws NullPointerException naming the first
 * one missing.
 */
package com.evlevel.freeocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.freeocr.R;

public final class DfPromptUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonUpdateLater;

  @NonNull
  public final TextView buttonUpdateNow;

  @NonNull
  public final ConstraintLayout dialogfragmentPromptUpdate;

  private DfPromptUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonUpdateLater, @NonNull TextView buttonUpdateNow,
      @NonNull ConstraintLayout dialogfragmentPromptUpdate) {
    this.rootView = rootView;
    this.buttonUpdateLater = buttonUpdateLater;
    this.buttonUpdateNow = buttonUpdateNow;
    this.dialogfragmentPromptUpdate = dialogfragmentPromptUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DfPromptUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DfPromptUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind gets the layout root rather than the parent;
    // attaching is done manually below.
    View root = inflater.inflate(R.layout.df_prompt_update, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DfPromptUpdateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.button_update_later;
      TextView buttonUpdateLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateLater == null) {
        break missingId;
      }

      id = R.id.button_update_now;
      TextView buttonUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateNow == null) {
        break missingId;
      }

      // The root itself carries this ID, so no lookup is needed. The same object is stored both as
      // rootView and as dialogfragmentPromptUpdate.
      ConstraintLayout dialogfragmentPromptUpdate = (ConstraintLayout) rootView;

      // Both casts require the root to be a ConstraintLayout, or a ClassCastException is thrown.
      return new DfPromptUpdateBinding((ConstraintLayout) rootView, buttonUpdateLater,
          buttonUpdateNow, dialogfragmentPromptUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
