package ru.quaretia;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;

import ru.quaretia.databinding.FragmentGalleryItemsItemBindingImpl;
import ru.quaretia.databinding.FragmentMenuItemInfoBindingImpl;
import ru.quaretia.databinding.FragmentMenuItemInfoImageOnlyBindingImpl;

/**
 * Maps the menu module's own data-bound layouts (the gallery screens) to their binding classes.
 * The other menu screens the app shows use the app's layouts and ru.selvavio.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_FRAGMENTGALLERYITEMSITEM = 1;

  private static final int LAYOUT_FRAGMENTMENUITEMINFO = 2;

  private static final int LAYOUT_FRAGMENTMENUITEMINFOIMAGEONLY = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.quaretia.R.layout.fragment_gallery_items_item, LAYOUT_FRAGMENTGALLERYITEMSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.quaretia.R.layout.fragment_menu_item_info, LAYOUT_FRAGMENTMENUITEMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.quaretia.R.layout.fragment_menu_item_info_image_only, LAYOUT_FRAGMENTMENUITEMINFOIMAGEONLY);
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component,
      android.view.View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTGALLERYITEMSITEM: {
          if ("layout/fragment_gallery_items_item_0".equals(tag)) {
            return new FragmentGalleryItemsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery_items_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUITEMINFO: {
          if ("layout/fragment_menu_item_info_0".equals(tag)) {
            return new FragmentMenuItemInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_item_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUITEMINFOIMAGEONLY: {
          if ("layout/fragment_menu_item_info_image_only_0".equals(tag)) {
            return new FragmentMenuItemInfoImageOnlyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_item_info_image_only is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component,
      android.view.View[] views, int layoutId) {
    // No layout here has more than one root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(10, "model");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_gallery_items_item_0", ru.quaretia.R.layout.fragment_gallery_items_item);
      sKeys.put("layout/fragment_menu_item_info_0", ru.quaretia.R.layout.fragment_menu_item_info);
      sKeys.put("layout/fragment_menu_item_info_image_only_0", ru.quaretia.R.layout.fragment_menu_item_info_image_only);
    }
  }
}
