/*
 * Typed view references for the editor layout: twelve action controls and a RichEditor under a
 * CoordinatorLayout root. inflate creates the layout without attaching, adds it to the parent on
 * request, and passes the root to bind. bind looks up all thirteen children in a fixed order and
 * stops at the first one missing. It then throws a NullPointerException naming only that ID, so
 * later missing views go unreported until the first is fixed.
 */
package com.evlevel.freeocr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevel.freeocr.R;
import com.evlevel.freeocr.RichEditor;

public final class EditorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView actionBold;

  @NonNull
  public final ImageView actionC2e;

  @NonNull
  public final ImageView actionDecreaseSize;

  @NonNull
  public final ImageView actionF2c;

  @NonNull
  public final ImageView actionIncreaseSize;

  @NonNull
  public final ImageView actionIndent;

  @NonNull
  public final ImageView actionItalic;

  @NonNull
  public final ImageView actionOutdent;

  /**
   * This action is a TextView while every other action is an ImageView, so its lookup needs the
   * matching type.
   */
  @NonNull
  public final TextView actionQuit;

  @NonNull
  public final ImageView actionRedo;

  @NonNull
  public final ImageView actionUnderline;

  @NonNull
  public final ImageView actionUndo;

  /**
   * The editing view uses the app's own RichEditor class.
   */
  @NonNull
  public final RichEditor editor;

  private EditorBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView actionBold,
      @NonNull ImageView actionC2e, @NonNull ImageView actionDecreaseSize,
      @NonNull ImageView actionF2c, @NonNull ImageView actionIncreaseSize,
      @NonNull ImageView actionIndent, @NonNull ImageView actionItalic,
      @NonNull ImageView actionOutdent, @NonNull TextView actionQuit, @NonNull ImageView actionRedo,
      @NonNull ImageView actionUnderline, @NonNull ImageView actionUndo,
      @NonNull RichEditor editor) {
    this.rootView = rootView;
    this.actionBold = actionBold;
    this.actionC2e = actionC2e;
    this.actionDecreaseSize = actionDecreaseSize;
    this.actionF2c = actionF2c;
    this.actionIncreaseSize = actionIncreaseSize;
    this.actionIndent = actionIndent;
    this.actionItalic = actionItalic;
    this.actionOutdent = actionOutdent;
    this.actionQuit = actionQuit;
    this.actionRedo = actionRedo;
    this.actionUnderline = actionUnderline;
    this.actionUndo = actionUndo;
    this.editor = editor;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.editor, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.action_bold;
      // findChildViewById is generic, so a view with this ID but of a different class throws
      // ClassCastException at this assignment rather than counting as missing.
      ImageView actionBold = ViewBindings.findChildViewById(rootView, id);
      if (actionBold == null) {
        break missingId;
      }

      id = R.id.action_c2e;
      ImageView actionC2e = ViewBindings.findChildViewById(rootView, id);
      if (actionC2e == null) {
        break missingId;
      }

      id = R.id.action_decrease_size;
      ImageView actionDecreaseSize = ViewBindings.findChildViewById(rootView, id);
      if (actionDecreaseSize == null) {
        break missingId;
      }

      id = R.id.action_f2c;
      ImageView actionF2c = ViewBindings.findChildViewById(rootView, id);
      if (actionF2c == null) {
        break missingId;
      }

      id = R.id.action_increase_size;
      ImageView actionIncreaseSize = ViewBindings.findChildViewById(rootView, id);
      if (actionIncreaseSize == null) {
        break missingId;
      }

      id = R.id.action_indent;
      ImageView actionIndent = ViewBindings.findChildViewById(rootView, id);
      if (actionIndent == null) {
        break missingId;
      }

      id = R.id.action_italic;
      ImageView actionItalic = ViewBindings.findChildViewById(rootView, id);
      if (actionItalic == null) {
        break missingId;
      }

      id = R.id.action_outdent;
      ImageView actionOutdent = ViewBindings.findChildViewById(rootView, id);
      if (actionOutdent == null) {
        break missingId;
      }

      id = R.id.action_quit;
      // This lookup is typed as TextView to match the field.
      TextView actionQuit = ViewBindings.findChildViewById(rootView, id);
      if (actionQuit == null) {
        break missingId;
      }

      id = R.id.action_redo;
      ImageView actionRedo = ViewBindings.findChildViewById(rootView, id);
      if (actionRedo == null) {
        break missingId;
      }

      id = R.id.action_underline;
      ImageView actionUnderline = ViewBindings.findChildViewById(rootView, id);
      if (actionUnderline == null) {
        break missingId;
      }

      id = R.id.action_undo;
      ImageView actionUndo = ViewBindings.findChildViewById(rootView, id);
      if (actionUndo == null) {
        break missingId;
      }

      id = R.id.editor;
      // The RichEditor lookup comes last, so it runs only after every action control has been
      // found.
      RichEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root type throws
      // ClassCastException.
      return new EditorBinding((CoordinatorLayout) rootView, actionBold, actionC2e,
          actionDecreaseSize, actionF2c, actionIncreaseSize, actionIndent, actionItalic,
          actionOutdent, actionQuit, actionRedo, actionUnderline, actionUndo, editor);
    }
    // getResourceName converts the failing numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
