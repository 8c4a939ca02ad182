/*
 * Shows the wallpaper categories as a checkable list inside a DrawerLayout and reports the chosen
 * position to the host activity, which must implement NavigationDrawerCallbacks. The host must
 * call setUp after the view exists, because closing, opening, locking and onDestroyView all
 * dereference drawerLayout and drawerView. A tap goes through selectItem, which moves the list
 * check and closes the drawer. onDrawerClosed then compares the checked row with selectedPosition
 * and reports any change. selectedPosition is saved in the instance state and restored in
 * onCreate, so the last choice survives recreation.
 */
package com.brivirel.wallpapers.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;

import kotlin.Lazy;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.wallpapers.BackPressHandler;
import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.WallpaperCategory;
import com.brivirel.wallpapers.di.DependencyProvider;
import com.brivirel.wallpapers.preview.DrawerAdapter;
import com.brivirel.wallpapers.premium.PremiumPrefs;
import com.brivirel.wallpapers.sensor.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment
    implements DrawerLayout.DrawerListener, BackPressHandler {

  public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
  }

  private Lazy<PremiumPrefs> premiumEvents = DependencyProvider.inject(PremiumPrefs.class);

  @BindView(R.id.forcePremium) Switch forcedPremiumSwitch;

  private NavigationDrawerCallbacks callbacks;

  private DrawerLayout drawerLayout;
  /**
   * Built during field initialization, so the list exists before onCreateView and the header
   * position lookup. Indexes in this list are the positions saved in state and passed to
   * callbacks.
   */
  private List<WallpaperCategory> drawerItems = buildItems();
  private ListView drawerList;
  private View drawerView;
  private int selectedPosition = 0;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // Fails fast on attach if the host cannot receive selections; onDetach nulls it again, which
      // is why every use checks for null.
      callbacks = (NavigationDrawerCallbacks) context;
    } catch (ClassCastException e) {
      throw new ClassCastException("Context must implement NavigationDrawerCallbacks.");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
    }
  }

  public void selectPopular() {
    // indexOf gives -1 if POPULAR is not listed.
    final int index = drawerItems.indexOf(WallpaperCategory.POPULAR);
    // If POPULAR were missing, selectedPosition becomes -1 and notifyItemSelected(-1) unchecks
    // whatever row is checked before reporting -1.
    selectedPosition = index;
    notifyItemSelected(index);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    ButterKnife.bind(this, view);

    final View parallaxHeader = view.findViewById(R.id.header_bg);
    // shift header content below the status bar
    parallaxHeader.setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);

    // Looked up once per view creation; with the current buildItems order PARALLAX is at index 3,
    // so a header tap acts like tapping row 3.
    final int position = drawerItems.indexOf(WallpaperCategory.PARALLAX);
    parallaxHeader.setOnClickListener(clicked -> onHeaderClick(position, clicked));

    drawerList = (ListView) view.findViewById(R.id.drawer_list);
    // The navigation bar height and the dimension are summed as floats and truncated to int, so
    // the last rows can scroll clear of the system bar.
    final int extraPadding = (int) (ScreenUtils.getNavigationBarHeight(getContext()) +
        getResources().getDimension(R.dimen.drawer_bottom_padding));
    drawerList.setPadding(0, 0, 0, extraPadding);
    drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
      }
    });
    DrawerAdapter drawerAdapter = new DrawerAdapter(getActivity(), drawerItems);
    drawerList.setAdapter(drawerAdapter);
    // Restores the check from state or the default 0 before the host reacts in onActivityCreated.
    setItemChecked(selectedPosition, true);
    onPostSetup();
    return view;
  }

  private void onPostSetup() {

  }

  private void onHeaderClick(int position, View view) {
    selectItem(position);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Select either the default item (0) or the last selected item.
    if (savedInstanceState == null) {
      selectItem(selectedPosition);
      if (callbacks != null) {
        // Reported explicitly because selectItem only reports for dontMark items; ordinary items
        // are otherwise reported by onDrawerClosed.
        callbacks.onNavigationDrawerItemSelected(selectedPosition);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
  }

  @Override
  public void onDestroyView() {
    // Requires that setUp ran, since drawerLayout is dereferenced here; the listener is removed
    // before the references are dropped.
    drawerLayout.setDrawerListener(null);
    drawerLayout = null;
    drawerList = null;
    drawerView = null;
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    callbacks = null;
  }

  @Override
  public boolean consumeBackPress() {
    // Lets the host route Back to close the drawer first; returning true means the press was used.
    if (isDrawerOpen()) {
      closeDrawer();
      return true;
    }
    return false;
  }

  public boolean isDrawerOpen() {
    // False before setUp or after onDestroyView, when drawerLayout is null.
    return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
  }

  public void closeDrawer() {
    drawerLayout.closeDrawer(drawerView);
  }

  public void openDrawer() {
    drawerLayout.openDrawer(drawerView);
  }
  /**
   * Checks the item at the given position and notifies the callbacks
   *
   * @param position position of the selected item
   */
  public void notifyItemSelected(int position) {
    setItemChecked(position, true);
    if (callbacks != null) {
      callbacks.onNavigationDrawerItemSelected(position);
    }
  }

  public void selectItem(int position) {
    // -1 means "no item", as indexOf returns when a category is absent; the current check is
    // cleared and nothing is reported.
    if (position == -1) {
      setItemChecked(position, false);
      return;
    }
    final WallpaperCategory wallpaperCategory = (WallpaperCategory) drawerList.getItemAtPosition(position);
    // dontMark entries act like commands: the check goes back to the previous selection and the
    // position is reported at once without changing selectedPosition. With selectedPosition 4 and
    // a dontMark row at 16 tapped, row 4 stays checked and the callback receives 16.
    if (wallpaperCategory.dontMark) {
      setItemChecked(selectedPosition, true);
      if (callbacks != null) {
        callbacks.onNavigationDrawerItemSelected(position);
      }
    } else {
      // Ordinary rows only move the check here; the callback comes later from onDrawerClosed once
      // the close finishes, or not at all when drawerLayout is still null.
      setItemChecked(position, true);
      if (drawerLayout != null) {
        drawerLayout.closeDrawer(drawerView);
      }
    }
  }

  /**
   * Returns currently selected position
   *
   * @return {@link #drawerItems} position
   */
  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Stores the selected position and selects its item
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
    selectItem(selectedPosition);
  }

  public WallpaperCategory getItem(int position) {
    // Reads the adapter directly, so it works for any index regardless of what is checked, but
    // needs onCreateView to have run.
    return (WallpaperCategory) drawerList.getAdapter().getItem(position);
  }

  /**
   * Users of this fragment must call this method to set up the navigation drawer interactions.
   *
   * @param fragmentId The android:id of this fragment in its activity's layout.
   * @param drawerLayout The DrawerLayout containing this fragment's UI.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout) {
    drawerView = getActivity().findViewById(fragmentId);
    this.drawerLayout = drawerLayout;
    // Scrim, shadow and listener are applied to the layout passed in; this fragment then gets the
    // DrawerListener events, including onDrawerClosed which reports selections.
    this.drawerLayout.setScrimColor(ContextCompat.getColor(getContext(), R.color.alpha_64));
    // set a custom shadow that overlays the main content when the drawer opens
    this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

    this.drawerLayout.setDrawerListener(this);
  }

  /**
   * Locks the drawer closed.
   */
  public void lockDrawer() {
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  /**
   * Unlock drawer
   */
  public void unlockDrawer() {
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
  }

  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {

  }

  @Override
  public void onDrawerOpened(View drawerView) {

  }

  @Override
  public void onDrawerClosed(View drawerView) {
    // Returns -1 when nothing is checked, in which case selectedPosition becomes -1 and -1 is
    // reported.
    int checkedItemPosition = drawerList.getCheckedItemPosition();
    if (checkedItemPosition != selectedPosition) {
      selectedPosition = checkedItemPosition;
      if (callbacks != null) {
        callbacks.onNavigationDrawerItemSelected(selectedPosition);
      }
    }
  }

  @Override
  public void onDrawerStateChanged(int newState) {

  }

  private List<WallpaperCategory> buildItems() {
    List<WallpaperCategory> items = new ArrayList<>();
    items.add(WallpaperCategory.RECENT);
    items.add(WallpaperCategory.POPULAR);
    items.add(WallpaperCategory.DIVIDER);
    items.add(WallpaperCategory.PARALLAX);
    items.add(WallpaperCategory.ABSTRACTION);
    items.add(WallpaperCategory.ANIMALS);
    items.add(WallpaperCategory.CARTOON);
    items.add(WallpaperCategory.HOLIDAYS);
    items.add(WallpaperCategory.NATURE);
    items.add(WallpaperCategory.SCIFI);
    items.add(WallpaperCategory.SPORTS);
    items.add(WallpaperCategory.MINIMAL);
    items.add(WallpaperCategory.CITIES);
    items.add(WallpaperCategory.THREED);
    // DIVIDER appears twice, so indexOf(DIVIDER) always yields 2; reordering entries changes the
    // meaning of positions already saved in state.
    items.add(WallpaperCategory.DIVIDER);
    items.add(WallpaperCategory.SLIDESHOW);
    items.add(WallpaperCategory.HELP);
    items.add(WallpaperCategory.RATE);

    return items;
  }

  private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

  private void setItemChecked(int position, boolean checked) {
    // -1 ignores the checked flag and unchecks whatever row is checked, if any.
    if (position == -1) {
      // Deselect current item
      position = drawerList.getCheckedItemPosition();
      if (position != -1) {
        drawerList.setItemChecked(position, false);
      }
    } else {
      drawerList.setItemChecked(position, checked);
    }
  }

}
