/*
 * Wraps the drawer_menu_theme_switch layout with view binding. It holds a radio group with dark
 * and light radio buttons and a text view, under a LinearLayout root. inflate creates the layout,
 * optionally adds it to a parent, and then calls bind. bind looks up the four children in a fixed
 * order, and the first one that is missing produces a NullPointerException naming its id. Any
 * earlier lookups are discarded.
 */
package br.com.evvenor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.evvenor.app.R;

public final class DrawerMenuThemeSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroupTheme;

  @NonNull
  public final RadioButton radioThemeDark;

  @NonNull
  public final RadioButton radioThemeLight;

  @NonNull
  public final TextView text;

  private DrawerMenuThemeSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioGroupTheme, @NonNull RadioButton radioThemeDark,
      @NonNull RadioButton radioThemeLight, @NonNull TextView text) {
    this.rootView = rootView;
    this.radioGroupTheme = radioGroupTheme;
    this.radioThemeDark = radioThemeDark;
    this.radioThemeLight = radioThemeLight;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMenuThemeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMenuThemeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching it, then added by hand; passing attachToParent
    // true with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.drawer_menu_theme_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMenuThemeSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.radioGroupTheme;
      // ViewBindings.findChildViewById calls findViewById on each child of the root, so views
      // nested deeper are found too, including buttons inside the radio group.
      RadioGroup radioGroupTheme = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTheme == null) {
        break missingId;
      }

      id = R.id.radioThemeDark;
      RadioButton radioThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (radioThemeDark == null) {
        break missingId;
      }

      id = R.id.radioThemeLight;
      RadioButton radioThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (radioThemeLight == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the bound view is a LinearLayout.
      return new DrawerMenuThemeSwitchBinding((LinearLayout) rootView, radioGroupTheme,
          radioThemeDark, radioThemeLight, text);
    }
    // Reached only by a break, when id still holds the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name, such as "br.com.evvenor.app:id/text", and that name is
    // appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
