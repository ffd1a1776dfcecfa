/*
 * Creates one instance of each tab fragment and switches between them in frameLay through
 * openFragment, which empties the back stack so that the shown tab is its only entry. Many views
 * and flags are static so that fragments can call loadImage, showBtnShare, setSharePostId and
 * barChange; these act on the most recently created activity. Taps outside the header popups only
 * close them, and back is handled by back-stack size: the size decides whether it restores the
 * header, clears the search, asks for a second press or pops a screen. Switching language stores
 * the choice, updates the resource locale and recreates the activity.
 */
package cazador.smartcareer.activities.main;

import cazador.smartcareer.connection.ServiceGenerator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.ChangePassActivity;
import cazador.smartcareer.activities.FullScreenImage;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.customView.CustomEdt;
import cazador.smartcareer.fragments.applicant.AppliedFragment;
import cazador.smartcareer.fragments.applicant.HomeApplicantFragment;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.fragments.applicant.NotificationFragment;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.Preferances;
import cazador.smartcareer.utill.ShareClass;
import cazador.smartcareer.utill.UtilClass;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Locale;

/**
 * The applicant's shell: a header with the search box, the logo, share and menu, and the bottom
 * navigation home / applied / notifications / profile. Tabs and the screens they open live in
 * frameLay; the profile's edit screens are added to frameLayTwo above it.
 */
public class ApplicantMainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Set by a fragment that wants to know when home is selected again while already shown.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    /**
     * onRefresh runs when home is reopened while already shown (a new search).
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    /**
     * Assigned in initializeBottomNavigation; the static barChange and search rely on it.
     */
    public static BottomNavigationView navigation;
    /**
     * Context for the static loadImage; overwritten by each new instance in onCreate.
     */
    static Activity activity;
    /**
     * Each tab fragment is created once and reused, and openFragment compares it by identity with
     * the fragment in frameLay.
     */
    HomeApplicantFragment home;
    AppliedFragment applied;
    NotificationFragment notification;
    MyProfileFragment profile;
    RelativeLayout ic_search;
    public static CustomEdt searchEdt;
    public static ImageView btnShare;
    private static RelativeLayout shareMenu;
    private ImageView btnFacebook, btnLinkedIn, btnTwitter, btnEmail, btnWhatsApp, btnMenu;
    private LinearLayout logoutLin, changePassLin, langLin;
    LinearLayout textInputLayout;
    private CardView menuCard;
    private LinearLayout menuCardFrame;
    static CircularImageView profileImageView;
    TextView notificationsCount;
    ShareClass shareClass;
    // the post whose link the share menu sends
    static int sharePostId;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Used as the back-stack entry names when a tab is opened.
     */
    public String HOME_TAG = "home";
    public String APPLIED_TAG = "applied";
    public String NOTIFICATION_TAG = "notification";
    public String PROFILE_TAG = "profile";

    boolean doubleBackToExitPressedOnce = false;
    /**
     * First assigned by openFragment during init, before onBackPressed or relaunch can read it.
     */
    FragmentManager fm;

    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applicant_main_activity);

        // Keeps the soft keyboard hidden when the activity starts, even though the search box is
        // on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        UtilClass.darkenStatusBar(this, R.color.orangePrimaryColor);

        shareClass = new ShareClass(this);
        // Set before init: the static loadImage uses it.
        activity = this;
        init();
    }

    void init() {
        searchEdt = findViewById(R.id.searchEdt);
        // Leaves the search box unfocused at start so the keyboard does not open.
        searchEdt.clearFocus();
        UtilClass.ChangeCursorColor(searchEdt, R.drawable.text_cursor_white);

        btnShare = findViewById(R.id.btn_share);
        shareMenu = findViewById(R.id.share_menu);
        btnFacebook = findViewById(R.id.btn_facebook);
        btnLinkedIn = findViewById(R.id.btn_linkedIn);
        btnTwitter = findViewById(R.id.btn_twitter);
        btnEmail = findViewById(R.id.btn_email);
        btnWhatsApp = findViewById(R.id.btn_whatsApp);
        profileImageView = findViewById(R.id.profileImageView);
        btnMenu = findViewById(R.id.btn_menu);
        menuCard = findViewById(R.id.menuCard);
        ic_search = findViewById(R.id.ic_search);
        menuCardFrame = findViewById(R.id.menuCardFrame);
        langLin = findViewById(R.id.langLin);
        logoutLin = findViewById(R.id.logoutLin);
        textInputLayout = findViewById(R.id.textInputLayout);
        changePassLin = findViewById(R.id.changePassLin);
        notificationsCount = findViewById(R.id.notificationsCount);

        textInputLayout.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        langLin.setOnClickListener(this);
        logoutLin.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnLinkedIn.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnWhatsApp.setOnClickListener(this);
        ic_search.setOnClickListener(this);
        changePassLin.setOnClickListener(this);

        home = new HomeApplicantFragment();
        applied = new AppliedFragment();
        notification = new NotificationFragment();
        profile = new MyProfileFragment();

        // The header starts with the applicant's own thumbnail.
        loadImage(Constance.ApplicantImage, "ProfilePicture");

        // The unread count from the login reply, shown on the notifications tab until it is opened.
        if (Constance.NotificationsCount > 0) {
            // The count is concatenated to a String because setText(int) would take the number as
            // a resource ID.
            notificationsCount.setText("" + Constance.NotificationsCount);
            notificationsCount.setVisibility(View.VISIBLE);
        }

        // This local shadows the static activity field, so the lambdas below capture this
        // instance.
        final ApplicantMainActivity activity = this;

        // Only the keyboard's search action runs a search; other editor actions are passed on by
        // returning false.
        searchEdt.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                activity.hideKeyboard();
                return true;
            }
            return false;
        });

        // The listener is not attached yet, so the first home screen is opened directly, not
        // through onNavigationItemSelected.
        openFragment(home, HOME_TAG);
        initializeBottomNavigation();

        profileImageView.setOnClickListener(view -> {
            Intent fullImage = new Intent(activity, FullScreenImage.class);
            Bundle b = new Bundle();
            // Passes whatever URL loadImage set last, which can belong to an image other than the
            // applicant's.
            b.putString("url", ImageSrc);
            b.putBoolean("isCompany", false);
            fullImage.putExtras(b);
            activity.startActivity(fullImage);
        });
    }

    /**
     * Closes whatever is open over the tabs and shows home, which searches again with the box's text.
     * Not barChange(1): that one only selects the tab (home's onResume calls it).
     */
    void search() {
        // Goes through onNavigationItemSelected: home is replaced into frameLay or, when it is
        // already there, refreshed by its listener.
        navigation.setSelectedItemId(R.id.btn_home);
    }

    public boolean isWithinMenuCardBounds(float x, float y) {
        // Hit test in screen coordinates with inclusive edges. Example: a frame at (100, 200) of
        // size 300x400 contains x from 100 to 400 and y from 200 to 600.
        int[] l = new int[2];
        menuCardFrame.getLocationOnScreen(l);
        int x2 = l[0], y2 = l[1], w = menuCardFrame.getWidth(), h = menuCardFrame.getHeight();
        if (x >= x2 && x <= x2 + w && y >= y2 && y <= y2 + h) return true;
        return false;
    }

    public boolean isWithinShreMenuBounds(float x, float y) {
        int[] l = new int[2];
        shareMenu.getLocationOnScreen(l);
        int x2 = l[0], y2 = l[1], w = shareMenu.getWidth(), h = shareMenu.getHeight();
        if (x >= x2 && x <= x2 + w && y >= y2 && y <= y2 + h) return true;
        return false;
    }

    /**
     * A tap outside an open menu card or share menu only closes that popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so the tap that closes a popup never reaches the view
        // under it. The menu card is checked first, so with both popups open and a tap outside the
        // card, only the card closes.
        if (menuCard.getVisibility() == View.VISIBLE)
            if (!isWithinMenuCardBounds(event.getRawX(), event.getRawY())) {
                menuCard.setVisibility(View.GONE);
                return true;
            }
        if (shareMenu.getVisibility() == View.VISIBLE)
            if (!isWithinShreMenuBounds(event.getRawX(), event.getRawY())) {
                shareMenu.setVisibility(View.GONE);
                return true;
            }
        return super.dispatchTouchEvent(event);
    }

    public static String ImageSrc;

    /**
     * Shows a thumbnail of the file in the header and keeps its URL for the full-screen viewer.
     */
    public static void loadImage(String id, String type) {
        // URL of the thumbnail for the given file ID and type; ImageSrc keeps it for the
        // full-screen viewer.
        ImageSrc = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + id + "&filetype=" + type + "&IsThumbnail=true";
        try {
            // Errors thrown by Glide, for example with a finished activity, are logged and do not
            // stop the caller.
            Glide.with(activity)
                    .load(ImageSrc)
                    .apply(new RequestOptions().centerInside())
                    .into(profileImageView);
        } catch (Exception e) {
            Log.e("ERROR", e + "");
        }
    }

    public static void showBtnShare(boolean show) {
        if (show) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
            // Hiding the button also hides its menu, so the menu is never left open without its
            // button.
            shareMenu.setVisibility(View.GONE);
        }
    }

    /**
     * The post whose link the share menu sends.
     */
    public static void setSharePostId(int postId) {
        sharePostId = postId;
    }

    public void initializeBottomNavigation() {
        // Attaching the listener here makes every later selection, whether a tap or barChange, run
        // onNavigationItemSelected.
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Set by barChange(1): the home tab is only selected, not reopened or searched again.
     */
    public static boolean isFrom = false;

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every tab selection puts the applicant's thumbnail back in the header.
        loadImage(Constance.ApplicantImage, "ProfilePicture");
        switch (item.getItemId()) {
            case R.id.btn_home:
                if (!isFrom) {
                    showBtnShare(false);
                    openFragment(home, HOME_TAG);
                }
                // The flag is cleared on every home selection, so only the one selection after
                // barChange(1) is skipped.
                isFrom = false;
                return true;
            case R.id.btn_applied:
                showBtnShare(false);
                // Leaving home for another tab clears the search text.
                searchEdt.setText("");
                openFragment(applied, APPLIED_TAG);
                return true;
            case R.id.btn_notification:
                showBtnShare(false);
                searchEdt.setText("");
                // Opening notifications clears the shared unread count and hides its badge.
                Constance.NotificationsCount = 0;
                notificationsCount.setVisibility(View.GONE);
                openFragment(notification, NOTIFICATION_TAG);
                return true;
            case R.id.btn_profile:
                showBtnShare(false);
                searchEdt.setText("");
                openFragment(profile, PROFILE_TAG);
                return true;
        }
        // Returning false leaves any other menu item unselected.
        return false;
    }

    /**
     * Shows fragment as the single entry of the back stack in frameLay; the screens a tab opens go on top of
     * it (BaseFragment.openFragmentWithBundle). If fragment is already showing, only home refreshes.
     */
    private void openFragment(Fragment fragment, String tag) {
        fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Identity comparison: only a different fragment instance is swapped in.
        if (fm.findFragmentById(R.id.frameLay) != fragment) {
            // Popped at once, so that fragment, when it is the tab below the open screen, is removed before it is added again.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // replace followed by addToBackStack makes the tab the single back-stack entry, which
            // onBackPressed reads as a count of 1.
            fragmentTransaction.replace(R.id.frameLay, fragment);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else {
            // Selecting the tab that is already shown does nothing except for home, which asks its
            // listener to refresh.
            if (fragment == home && getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh();
            }
        }
    }

    /**
     * Selecting an item runs onNavigationItemSelected, as a tap does. Values other than 1 to 3 do
     * nothing.
     */
    public static void barChange(int tab) {
        // Static, so fragments can switch tabs; it acts through the navigation of the latest
        // activity.
        switch (tab) {
            case 1:
                isFrom = true;
                navigation.setSelectedItemId(R.id.btn_home);
                break;
            case 2:
                navigation.setSelectedItemId(R.id.btn_profile);
                break;
            case 3:
                navigation.setSelectedItemId(R.id.btn_notification);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the share menu and goes on handling the same press below.
        if (shareMenu.getVisibility() == View.VISIBLE) {
            shareMenu.setVisibility(View.GONE);
        }
        // Leaving the last screen over a tab: the header shows the applicant again.
        if (fm.getBackStackEntryCount() == 2) {
            showBtnShare(false);
            loadImage(Constance.ApplicantImage, "ProfilePicture");
        }

        // A count of 1 means a tab is showing, as left by openFragment.
        if (fm.getBackStackEntryCount() == 1) {
            // An empty search box means back is a step toward leaving the app, not a step that
            // clears the search.
            if (searchEdt.getText().toString().equals("")) {
                // A second back within 1000 ms exits.
                if (doubleBackToExitPressedOnce) {
                    finish();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                // The message is a literal string, so it is not translated when the language is
                // switched.
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                final ApplicantMainActivity activity = this;
                // The Handler posts to the main thread and clears the flag after 1000 ms, so only
                // two presses within that time exit.
                new Handler().postDelayed(() -> activity.doubleBackToExitPressedOnce = false, 1000);
            } else {
                // With text in the box, back clears it and shows home searching for everything.
                searchEdt.setText("");
                // Home is selected again and, with the box now empty, searches without a query.
                search();
            }
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textInputLayout:
                // A tap anywhere on the search box's container focuses it and asks for the
                // keyboard.
                searchEdt.requestFocus();
                imm.showSoftInput(searchEdt, InputMethodManager.SHOW_IMPLICIT);
                break;

            case R.id.btn_menu:
                if (menuCard.getVisibility() == View.VISIBLE) {
                    menuCard.setVisibility(View.GONE);
                } else {
                    menuCard.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.langLin:
                // The language is stored as the string "true" for Arabic or "false"; each tap
                // toggles it.
                if (MyApplication.preferances.getLanguage().equals("false")) {
                    MyApplication.preferances.setLanguage(true);
                } else {
                    MyApplication.preferances.setLanguage(false);
                }
                // Passes the static activity field, the most recently created instance, whose
                // resources relaunch updates.
                relaunch(activity);
                break;

            case R.id.ic_search:
                search();
                hideKeyboard();
                break;

            case R.id.changePassLin:
                Intent changePass = new Intent(getApplicationContext(), ChangePassActivity.class);
                changePass.putExtra("isCompany", false);
                startActivity(changePass);
                break;

            // Forgets the login, returns to the splash screen and finishes this activity.
            case R.id.logoutLin:
                // Clears the stored login data, so the splash screen starts without the saved
                // session.
                MyApplication.preferances.removeData();
                startActivity(new Intent(getApplicationContext(), Splash_Screen.class));
                finish();
                break;

            case R.id.btn_share:
                if (shareMenu.getVisibility() == View.VISIBLE) {
                    shareMenu.setVisibility(View.GONE);
                } else {
                    shareMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_facebook:
                // Each share button sends the post's details link, built from the API base URL and
                // sharePostId; the other buttons target apps by package name.
                shareClass.shareFacebook(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + sharePostId);
                break;
            case R.id.btn_linkedIn:
                shareClass.shareTo(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + sharePostId, "com.linkedin.android");
                break;
            case R.id.btn_twitter:
                shareClass.shareTo(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + sharePostId, "com.twitter.android");
                break;
            case R.id.btn_email:
                shareClass.sendEmail(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + sharePostId);
                break;
            case R.id.btn_whatsApp:
                shareClass.shareTo(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + sharePostId, "com.whatsapp");
                break;

            default:
                break;
        }
    }

    /**
     * Sets RELOADED, so that after recreate() home (or the applied list) reopens the post last
     * opened (Constance.TEMPRORY_ID).
     */
    public void relaunch(Activity activity) {
        Constance.RELOADED = true;

        // Preferences are reloaded before the language is read, and IS_ARABIC then carries the
        // same "true" or "false" string to later requests.
        MyApplication.preferances = new Preferances(getApplicationContext());
        Constance.IS_ARABIC = MyApplication.preferances.getLanguage();

        Locale myLocale;
        if (MyApplication.preferances.getLanguage().equals("true"))
            myLocale = new Locale("ar");
        else
            myLocale = new Locale("en");

        // An open details screen is popped before the activity is recreated; RELOADED then lets
        // the recreated screens reopen it.
        if (fm.findFragmentByTag("details") != null) {
            fm.popBackStack();
        }

        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Updating the configuration changes the locale of the shared resources, and recreate()
        // rebuilds the activity so that its strings are loaded in the new language.
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
        recreate();
    }
}
