/*
 * Turns layout resource ids and root view tags into concrete bindings for activity_tab_config and
 * fragment_content. INTERNAL_LAYOUT_ID_LOOKUP maps a resource id to a small local constant.
 * getDataBinder then checks the root's tag against that layout before it constructs the binding.
 * The two nested lookup classes hold the reverse maps: tag to resource id, and variable id to
 * name. getLayoutId and convertBrIdToString read them.
 */
package br.com.evvenor.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.evvenor.app.databinding.ActivityTabConfigBindingImpl;
import br.com.evvenor.app.databinding.FragmentContentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the two data binding layouts to their bindings. Each layout's root must carry the tag
 * "layout/<layout name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an unknown key, and 0 has
   * to mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYTABCONFIG = 1;

  private static final int LAYOUT_FRAGMENTCONTENT = 2;

  /**
   * Maps resource id to local constant and is filled once in the static block below. Adding a
   * layout needs an entry here, a case in getDataBinder and a tag in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.evvenor.app.R.layout.activity_tab_config, LAYOUT_ACTIVITYTABCONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(br.com.evvenor.app.R.layout.fragment_content, LAYOUT_FRAGMENTCONTENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0, so the method skips to return null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag fails here, before the tag is compared with any
        // expected value.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTABCONFIG: {
          // The tag must match exactly. For example, "layout/activity_tab_config_1" or a tag from
          // the other layout throws IllegalArgumentException with the received tag in the message.
          if ("layout/activity_tab_config_0".equals(tag)) {
            return new ActivityTabConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tab_config is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENT: {
          if ("layout/fragment_content_0".equals(tag)) {
            return new FragmentContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content is invalid. Received: " + tag);
        }
      }
    }
    // Also reached for a known constant with no matching case, though both current constants have
    // one.
    return null;
  }

  /**
   * Neither layout has a merge root, so no multi-view binding exists.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still falls through to
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_content_0" returns R.layout.fragment_content. Any other string,
    // including the same layout with a different suffix, returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0, 1 and 2 give "_all", "view" and "viewModel". Any other id returns null, because
    // SparseArray.get yields null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The data binding adapters library is not on the class path, so there are no other mappers.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  /**
   * A static nested class is initialised on first use, so this table is only built when
   * convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "view");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Its keys must equal the tags getDataBinder accepts, or getLayoutId and getDataBinder disagree
   * about which tags are valid.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_tab_config_0", br.com.evvenor.app.R.layout.activity_tab_config);
      sKeys.put("layout/fragment_content_0", br.com.evvenor.app.R.layout.fragment_content);
    }
  }
}
