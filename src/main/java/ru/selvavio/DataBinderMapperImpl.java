/*
 * Turns layout resource ids and view tags into binding objects for sixteen layouts, and turns
 * binding-property ids into their names. getDataBinder maps a resource id through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local index from 1 to 16, checks that the root view's tag is the
 * matching "layout/<name>_0" string, and then builds the binding class for that layout.
 * getLayoutId does the reverse, going from a tag string back to the resource id through
 * InnerLayoutIdLookup. All lookup tables are filled once in static initializers and are only read
 * after that. collectDependencies returns three further mappers alongside this one.
 */
package ru.selvavio;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.selvavio.databinding.ActivityOrderBindingImpl;
import ru.selvavio.databinding.ActivitySmsBindingImpl;
import ru.selvavio.databinding.AppMenuItemButtonsBindingImpl;
import ru.selvavio.databinding.FragmentAppBasketMenuItemBindingImpl;
import ru.selvavio.databinding.FragmentAppMenuGroupsItemBindingImpl;
import ru.selvavio.databinding.FragmentAppOrderMenuItemInfoBindingImpl;
import ru.selvavio.databinding.FragmentAppOrderMenuItemsItemBindingImpl;
import ru.selvavio.databinding.FragmentAppOrdersHistoryItemBindingImpl;
import ru.selvavio.databinding.FragmentBonusesBindingImpl;
import ru.selvavio.databinding.FragmentMenuItemModifiersBindingImpl;
import ru.selvavio.databinding.LayoutMenuItemButtonsBindingImpl;
import ru.selvavio.databinding.LayoutModDefaultItemBindingImpl;
import ru.selvavio.databinding.LayoutModItemBasketBindingImpl;
import ru.selvavio.databinding.LayoutModMultipleItemBindingImpl;
import ru.selvavio.databinding.LayoutModSectionBindingImpl;
import ru.selvavio.databinding.LayoutModSingleItemBindingImpl;

/**
 * Adding a layout means keeping four places in step: a new local index constant, an entry in
 * INTERNAL_LAYOUT_ID_LOOKUP, a switch case in getDataBinder, and a tag entry in
 * InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. A
   * result of 0 therefore means the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYORDER = 1;

  private static final int LAYOUT_ACTIVITYSMS = 2;

  private static final int LAYOUT_APPMENUITEMBUTTONS = 3;

  private static final int LAYOUT_FRAGMENTAPPBASKETMENUITEM = 4;

  private static final int LAYOUT_FRAGMENTAPPMENUGROUPSITEM = 5;

  private static final int LAYOUT_FRAGMENTAPPORDERMENUITEMINFO = 6;

  private static final int LAYOUT_FRAGMENTAPPORDERMENUITEMSITEM = 7;

  private static final int LAYOUT_FRAGMENTAPPORDERSHISTORYITEM = 8;

  private static final int LAYOUT_FRAGMENTBONUSES = 9;

  private static final int LAYOUT_FRAGMENTMENUITEMMODIFIERS = 10;

  private static final int LAYOUT_LAYOUTMENUITEMBUTTONS = 11;

  private static final int LAYOUT_LAYOUTMODDEFAULTITEM = 12;

  private static final int LAYOUT_LAYOUTMODITEMBASKET = 13;

  private static final int LAYOUT_LAYOUTMODMULTIPLEITEM = 14;

  private static final int LAYOUT_LAYOUTMODSECTION = 15;

  private static final int LAYOUT_LAYOUTMODSINGLEITEM = 16;

  /**
   * The capacity of 16 matches the sixteen put calls below. Keys are R.layout ids and values are
   * the local indices declared above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Runs once when the class is loaded. The table is read-only afterwards, so lookups need no
    // locking.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.activity_order, LAYOUT_ACTIVITYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.activity_sms, LAYOUT_ACTIVITYSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.app_menu_item_buttons, LAYOUT_APPMENUITEMBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_app_basket_menu_item, LAYOUT_FRAGMENTAPPBASKETMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_app_menu_groups_item, LAYOUT_FRAGMENTAPPMENUGROUPSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_app_order_menu_item_info, LAYOUT_FRAGMENTAPPORDERMENUITEMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_app_order_menu_items_item, LAYOUT_FRAGMENTAPPORDERMENUITEMSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_app_orders_history_item, LAYOUT_FRAGMENTAPPORDERSHISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_bonuses, LAYOUT_FRAGMENTBONUSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.fragment_menu_item_modifiers, LAYOUT_FRAGMENTMENUITEMMODIFIERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.layout_menu_item_buttons, LAYOUT_LAYOUTMENUITEMBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.layout_mod_default_item, LAYOUT_LAYOUTMODDEFAULTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.layout_mod_item_basket, LAYOUT_LAYOUTMODITEMBASKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.layout_mod_multiple_item, LAYOUT_LAYOUTMODMULTIPLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.layout_mod_section, LAYOUT_LAYOUTMODSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ru.selvavio.R.layout.layout_mod_single_item, LAYOUT_LAYOUTMODSINGLEITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component,
      android.view.View view, int layoutId) {
    // Example: for R.layout.fragment_bonuses this yields 9, which selects the
    // LAYOUT_FRAGMENTBONUSES case. For an id that is not in the table it yields 0, skips the whole
    // block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which layout file the view was inflated from. It is checked
      // against an exact string before any binding is created.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is treated as a hard error rather than a null result, because a known
        // layout id with an untagged view cannot be bound.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYORDER: {
          // equals is called on the literal, so a tag of any type can be compared without a cast.
          // A non-String tag simply fails the match and reaches the throw below.
          if ("layout/activity_order_0".equals(tag)) {
            return new ActivityOrderBindingImpl(component, view);
          }
          // A known layout with a mismatched tag throws, and the message includes the received tag
          // so the mismatch can be traced.
          throw new IllegalArgumentException("The tag for activity_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSMS: {
          if ("layout/activity_sms_0".equals(tag)) {
            return new ActivitySmsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_APPMENUITEMBUTTONS: {
          if ("layout/app_menu_item_buttons_0".equals(tag)) {
            return new AppMenuItemButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_menu_item_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPBASKETMENUITEM: {
          if ("layout/fragment_app_basket_menu_item_0".equals(tag)) {
            return new FragmentAppBasketMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_basket_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPMENUGROUPSITEM: {
          if ("layout/fragment_app_menu_groups_item_0".equals(tag)) {
            return new FragmentAppMenuGroupsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_menu_groups_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPORDERMENUITEMINFO: {
          if ("layout/fragment_app_order_menu_item_info_0".equals(tag)) {
            return new FragmentAppOrderMenuItemInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_order_menu_item_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPORDERMENUITEMSITEM: {
          if ("layout/fragment_app_order_menu_items_item_0".equals(tag)) {
            return new FragmentAppOrderMenuItemsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_order_menu_items_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPORDERSHISTORYITEM: {
          if ("layout/fragment_app_orders_history_item_0".equals(tag)) {
            return new FragmentAppOrdersHistoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_orders_history_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBONUSES: {
          if ("layout/fragment_bonuses_0".equals(tag)) {
            return new FragmentBonusesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bonuses is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUITEMMODIFIERS: {
          if ("layout/fragment_menu_item_modifiers_0".equals(tag)) {
            return new FragmentMenuItemModifiersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_item_modifiers is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMENUITEMBUTTONS: {
          if ("layout/layout_menu_item_buttons_0".equals(tag)) {
            return new LayoutMenuItemButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_menu_item_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMODDEFAULTITEM: {
          if ("layout/layout_mod_default_item_0".equals(tag)) {
            return new LayoutModDefaultItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mod_default_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMODITEMBASKET: {
          if ("layout/layout_mod_item_basket_0".equals(tag)) {
            return new LayoutModItemBasketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mod_item_basket is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMODMULTIPLEITEM: {
          if ("layout/layout_mod_multiple_item_0".equals(tag)) {
            return new LayoutModMultipleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mod_multiple_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMODSECTION: {
          if ("layout/layout_mod_section_0".equals(tag)) {
            return new LayoutModSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mod_section is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMODSINGLEITEM: {
          if ("layout/layout_mod_single_item_0".equals(tag)) {
            return new LayoutModSingleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mod_single_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is not in INTERNAL_LAYOUT_ID_LOOKUP. Every index that the table can
    // produce has its own case, and each case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component,
      android.view.View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is done, so views[0] below is never
    // read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected. No layout in this mapper has a case for several
      // root views, so after this check the method returns null whenever the tag is non-null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers get one "no layout" result
    // for both cases.
    if (tag == null) {
      return 0;
    }
    // An unknown tag yields a null Integer. The null is tested before unboxing so the return never
    // throws a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so an unknown id comes back to the
    // caller as null rather than as an error.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below. The list holds only these other
    // mappers and not this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // A new instance of each mapper is created on every call. Nothing here caches the list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ru.brisarex.DataBinderMapperImpl());
    result.add(new ru.quaretia.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The ids run from 0 to 21 without gaps, and 0 maps to "_all". Example:
     * convertBrIdToString(16) returns "phone".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(22);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "basketCost");
      sKeys.put(2, "basketCostWithoutCount");
      sKeys.put(3, "checked");
      sKeys.put(4, "clickHandler");
      sKeys.put(5, "count");
      sKeys.put(6, "favorite");
      sKeys.put(7, "isBasket");
      sKeys.put(8, "item");
      sKeys.put(9, "modSection");
      sKeys.put(10, "model");
      sKeys.put(11, "modelItem");
      sKeys.put(12, "modsBasketCost");
      sKeys.put(13, "modsClickHandler");
      sKeys.put(14, "ordersCount");
      sKeys.put(15, "ordersValueWithRub");
      sKeys.put(16, "phone");
      sKeys.put(17, "pickup");
      sKeys.put(18, "registered");
      sKeys.put(19, "state");
      sKeys.put(20, "text");
      sKeys.put(21, "user");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Each key is the same tag string that getDataBinder compares against, mapped to the same
     * R.layout id used in INTERNAL_LAYOUT_ID_LOOKUP. For example, "layout/activity_sms_0" gives
     * R.layout.activity_sms, whose local index is 2. This keeps getLayoutId the exact inverse of
     * the tag check in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      // Entries must match the switch cases one for one. A tag listed here but missing from the
      // switch would resolve to a layout id that getDataBinder then cannot bind.
      sKeys.put("layout/activity_order_0", ru.selvavio.R.layout.activity_order);
      sKeys.put("layout/activity_sms_0", ru.selvavio.R.layout.activity_sms);
      sKeys.put("layout/app_menu_item_buttons_0", ru.selvavio.R.layout.app_menu_item_buttons);
      sKeys.put("layout/fragment_app_basket_menu_item_0", ru.selvavio.R.layout.fragment_app_basket_menu_item);
      sKeys.put("layout/fragment_app_menu_groups_item_0", ru.selvavio.R.layout.fragment_app_menu_groups_item);
      sKeys.put("layout/fragment_app_order_menu_item_info_0", ru.selvavio.R.layout.fragment_app_order_menu_item_info);
      sKeys.put("layout/fragment_app_order_menu_items_item_0", ru.selvavio.R.layout.fragment_app_order_menu_items_item);
      sKeys.put("layout/fragment_app_orders_history_item_0", ru.selvavio.R.layout.fragment_app_orders_history_item);
      sKeys.put("layout/fragment_bonuses_0", ru.selvavio.R.layout.fragment_bonuses);
      sKeys.put("layout/fragment_menu_item_modifiers_0", ru.selvavio.R.layout.fragment_menu_item_modifiers);
      sKeys.put("layout/layout_menu_item_buttons_0", ru.selvavio.R.layout.layout_menu_item_buttons);
      sKeys.put("layout/layout_mod_default_item_0", ru.selvavio.R.layout.layout_mod_default_item);
      sKeys.put("layout/layout_mod_item_basket_0", ru.selvavio.R.layout.layout_mod_item_basket);
      sKeys.put("layout/layout_mod_multiple_item_0", ru.selvavio.R.layout.layout_mod_multiple_item);
      sKeys.put("layout/layout_mod_section_0", ru.selvavio.R.layout.layout_mod_section);
      sKeys.put("layout/layout_mod_single_item_0", ru.selvavio.R.layout.layout_mod_single_item);
    }
  }
}
