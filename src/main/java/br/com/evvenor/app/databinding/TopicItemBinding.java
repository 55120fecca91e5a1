/*
 * Wraps the topic_item layout, whose whole content is one SwitchCompat root, so bind needs no
 * lookups and only checks and casts the view it is given.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import br.com.evvenor.app.R;

public final class TopicItemBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  @NonNull
  public final SwitchCompat topicSwitch;

  private TopicItemBinding(@NonNull SwitchCompat rootView, @NonNull SwitchCompat topicSwitch) {
    this.rootView = rootView;
    this.topicSwitch = topicSwitch;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView runs only when attachToParent is true and throws if
    // parent is null.
    View root = inflater.inflate(R.layout.topic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // topicSwitch and getRoot() are the same SwitchCompat; any other root type throws
    // ClassCastException here.
    SwitchCompat topicSwitch = (SwitchCompat) rootView;

    return new TopicItemBinding((SwitchCompat) rootView, topicSwitch);
  }
}
