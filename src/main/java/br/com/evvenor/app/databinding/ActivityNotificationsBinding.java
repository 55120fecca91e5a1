/*
 * Binds activity_notifications' root, toolbar, subtitle and topics list to typed fields. inflate
 * creates the root and hands it to bind. bind resolves the three ids in order and reports the
 * first missing one by resource name in a NullPointerException.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

/**
 * Typed references to the views of activity_notifications: the toolbar, the subtitle and the
 * list that receives one switch per topic.
 */
public final class ActivityNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtitle;

  /**
   * This is the appcompat Toolbar. A framework android.widget.Toolbar under this id would fail
   * with ClassCastException in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The container that receives one switch per topic. Its field name is the camel-case form of the
   * id topics_list.
   */
  @NonNull
  public final LinearLayout topicsList;

  private ActivityNotificationsBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitle,
      @NonNull Toolbar toolbar, @NonNull LinearLayout topicsList) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.toolbar = toolbar;
    this.topicsList = topicsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so root is the layout's own LinearLayout, then adds it to parent only
    // when asked. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks subtitle, toolbar and then topics_list. The first missing id leaves the block with id
    // set to it.
    missingId: {
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topics_list;
      LinearLayout topicsList = ViewBindings.findChildViewById(rootView, id);
      if (topicsList == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, or bind throws ClassCastException instead of
      // reporting a missing id.
      return new ActivityNotificationsBinding((LinearLayout) rootView, subtitle, toolbar,
          topicsList);
    }
    // id holds the id whose lookup failed, so the message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
