/*
 * Hosts the company side of the app: a bottom navigation bar swaps the home, saved, about and
 * posts fragments into frameLayout, while overlays such as the add and edit post form are added on
 * top in frameLayTwo. Toolbar buttons, the search field, the overflow menu card and the share menu
 * all route to this activity's onClick. Many views and the activity itself are kept in static
 * fields, so fragments can toggle buttons, reload the logo or switch tabs through static methods.
 * Fragments talk back through the single FragmentRefreshListener slot and through EventBus
 * MessageEvents, which arrive only between onStart and onStop. onCreate must run init before any
 * handler, because init's first openFragment call assigns fm.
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
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.FullScreenImage;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.activities.ChangePassActivity;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.customView.CustomEdt;
import cazador.smartcareer.fragments.company.AboutFragment_company;
import cazador.smartcareer.fragments.company.AddPostFragment;
import cazador.smartcareer.fragments.company.CompanyPostDetailsFragment;
import cazador.smartcareer.fragments.company.CompanyPostFragment;
import cazador.smartcareer.fragments.company.HomeCompanyFragment;
import cazador.smartcareer.fragments.company.SaveForLaterFragment;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.Preferances;
import cazador.smartcareer.utill.ShareClass;
import cazador.smartcareer.utill.UtilClass;
import cazador.smartcareer.utill.test.MessageEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.lang.reflect.Field;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyMainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Single callback slot: setFragmentRefreshListener overwrites it, so only the last registered
     * fragment receives onRefresh (from openFragment when home is reopened) and sendData (from the
     * save button).
     */
    private FragmentRefreshListener fragmentRefreshListener;

    public interface FragmentRefreshListener {
        void onRefresh();
        void sendData();

    }
    /**
     * Static so barChange can switch tabs from outside; it stays null until
     * initializeBottomNavigation runs.
     */
    public static BottomNavigationView navigation;
    /**
     * Set in onCreate before init, because static helpers such as loadImage and ChangeBG use it as
     * their Context.
     */
    static Activity activity;
    AboutFragment_company about;
    HomeCompanyFragment home;
    SaveForLaterFragment saved;
    RelativeLayout ic_search;
    public static CustomEdt searchEdt;
    CompanyPostFragment post;
    public static ImageView btnCancleMain, btnSaveMain, btn_addPost_main,btn_editPost_main, btnShare;
    private RelativeLayout shareMenu;
    private ImageView btnFacebook, btnLinkedIn, btnTwitter, btnEmail, btnWhatsApp, btnMenu;

    public static View bgView;
    private LinearLayout logoutLin, settingLin, changePassLin, langLin;
    LinearLayout textInputLayout;
    private CardView menuCard;
    private LinearLayout menuCardFrame;
    static CircularImageView profileImageView;
    public static ProgressBar progressBar2;
    ShareClass shareClass;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Used as back-stack entry names in openFragment, and copied into Constance.FRAGMENT_TAG by
     * relaunch to record the visible tab.
     */
    public String HOME_TAG = "home";
    public String POSTS_TAG = "post";
    public String SAVED_TAG = "saved";
    public String ABOUT_TAG = "about";

    Menu menuBar;
    FragmentTransaction fragmentTransaction;
    /**
     * Armed by the first back press at the root and cleared by a delayed runnable after 1000 ms; a
     * second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    FragmentManager fm;

    InputMethodManager imm;
    /**
     * Delivered on the main thread, so the fragment transactions below can run directly; fm is
     * already set because registration happens in onStart, after onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Any message other than saved closes a notes or recommend overlay and rebuilds home;
        // saved closes only a recommend overlay and rebuilds the saved tab.
        if (!event.message.equals("saved")) {
            if (fm.findFragmentByTag("notes") != null || fm.findFragmentByTag("recommend") != null) {
                getSupportFragmentManager().popBackStack();
                hideKeyboard();
                ShowSaveAndCanlce(false);
                // Detaching and then attaching in one transaction destroys and recreates the
                // fragment's view, so home rebuilds its content without a new instance.
                getSupportFragmentManager().beginTransaction().detach(home).attach(home).commit();

            }        }
        else {
            if (fm.findFragmentByTag("recommend") != null) {
                getSupportFragmentManager().popBackStack();
                hideKeyboard();
                ShowSaveAndCanlce(false);
                getSupportFragmentManager().beginTransaction().detach(saved).attach(saved).commit();

            }
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_main_activity);

        // Keeps the keyboard closed when the window gains focus, even though the search field is
        // an editable view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        UtilClass.darkenStatusBar(this, R.color.bluePrimaryColor);

        shareClass = new ShareClass(this);
        // Must come before init, whose loadImage call passes this static field to Glide.with.
        activity = this;
        init();



    }

    void init() {
        searchEdt = findViewById(R.id.searchEdt);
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
        progressBar2=findViewById(R.id.progressBar2);
        btnMenu = findViewById(R.id.btn_menu);
        menuCard = findViewById(R.id.menuCard);
        ic_search = findViewById(R.id.ic_search);
        menuCardFrame = findViewById(R.id.menuCardFrame);
        langLin = findViewById(R.id.langLin);
        settingLin = findViewById(R.id.settingLin);
        logoutLin = findViewById(R.id.logoutLin);
        btnCancleMain = findViewById(R.id.btn_cancle_main);
        btnSaveMain = findViewById(R.id.btn_save_main);
        btn_addPost_main = findViewById(R.id.btn_addPost_main);
        btn_editPost_main =findViewById(R.id.btn_editPost_main);

        bgView = findViewById(R.id.view7);
        textInputLayout = findViewById(R.id.textInputLayout);
        changePassLin = findViewById(R.id.changePassLin);

        textInputLayout.setOnClickListener(this);
        btnSaveMain.setOnClickListener(this);
        btnCancleMain.setOnClickListener(this);
        btn_addPost_main.setOnClickListener(this);
        btn_editPost_main.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        langLin.setOnClickListener(this);
        settingLin.setOnClickListener(this);
        logoutLin.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnLinkedIn.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnWhatsApp.setOnClickListener(this);
        ic_search.setOnClickListener(this);
        changePassLin.setOnClickListener(this);


        about = new AboutFragment_company();
        home = new HomeCompanyFragment();
        saved = new SaveForLaterFragment();
        post = new CompanyPostFragment();

        // Keeps a copy of the company's own image id; the tab and back handlers reload
        // CompanyImage when they pop a viewCvs screen.
        Constance.CompanyImage = Constance.ApplicantImage;
        loadImage(Constance.ApplicantImage,"CompanyLogo");


        DisplayMetrics metrics  = getApplicationContext().getResources().getDisplayMetrics();


        // Height over width: for example, 2340 by 1080 pixels gives about 2.17. The value is only
        // passed to print_info.
        float screenFraction = (float) metrics.heightPixels / metrics.widthPixels;

        print_info(""+screenFraction);







        // This local final copy shadows the static activity field inside the lambdas below.
        final CompanyMainActivity activity = this;

        searchEdt.setOnEditorActionListener((v1, actionId, event) -> {

            // Only the keyboard's search action is handled: it closes a viewCvs screen, selects
            // the home tab through barChange(1) and hides the keyboard. Returning true consumes
            // the action, and other actions return false so they get default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (activity.getSupportFragmentManager().findFragmentByTag("viewCvs") != null) {
                    activity.getSupportFragmentManager().popBackStack();
                }
                barChange(1);
                activity.hideKeyboard();
                return true;
            }
            return false;
        });

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });




        // This first openFragment call assigns fm, which every later handler reads.
        openFragment(post, HOME_TAG);
        initializeBottomNavigation();

        profileImageView.setOnClickListener(view -> {

            Intent fullImage = new Intent(activity, FullScreenImage.class);
            Bundle b = new Bundle();
            // ImageSrc holds whatever URL the last loadImage call built, so the full-screen view
            // shows the logo currently displayed.
            b.putString("url",ImageSrc);
            b.putBoolean("isCompany",true);
            fullImage.putExtras(b);
            activity.startActivity(fullImage);
        });
    }




    /**
     * Compares raw screen coordinates with the frame's on-screen rectangle, edges included. With
     * the frame at (100, 200) and a size of 300 by 400, a touch at (450, 300) is outside because
     * 450 > 400.
     */
    public boolean isWithinMenuCardBounds(float x, float y) {

        int[] l = new int[2];
        menuCardFrame.getLocationOnScreen(l);
        int x2 = l[0], y2 = l[1], w = menuCardFrame.getWidth(), h = menuCardFrame.getHeight();
        if (x >= x2 && x <= x2 + w && y >= y2 && y <= y2 + h) return true;
        return false;
    }
    /**
     * Applies the same inclusive rectangle test as isWithinMenuCardBounds to the share menu.
     */
    public boolean isWithinShreMenuBounds(float x, float y) {

        int[] l = new int[2];
        shareMenu.getLocationOnScreen(l);
        int x2 = l[0], y2 = l[1], w = shareMenu.getWidth(), h = shareMenu.getHeight();
        if (x >= x2 && x <= x2 + w && y >= y2 && y <= y2 + h) return true;
        return false;
    }


    /**
     * Intercepts every touch before child views. While the menu card or share menu is open, a
     * touch outside it hides that popup and returns true, so the same touch does not also press
     * whatever lies underneath. The menu card is checked first, so one outside touch closes only
     * one popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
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


    /**
     * Static so fragments can call it; either value of profileShown sets bgView to
     * bluePrimaryColor.
     */
    public static void ChangeBG(boolean profileShown) {
        if (profileShown) {
            bgView.setBackgroundColor(activity.getResources().getColor(R.color.bluePrimaryColor));
        } else {

            bgView.setBackgroundColor(activity.getResources().getColor(R.color.bluePrimaryColor));
        }
    }

    /**
     * ImageSrc holds the URL last built by loadImage and is forwarded to FullScreenImage when the
     * profile image is tapped.
     */
    public static String ImageSrc,ImageFileId;
    /**
     * Builds a thumbnail URL, stores it in ImageSrc and lets Glide load it into profileImageView.
     * For example, id 42 and type CompanyLogo give API_BASE_URL followed by
     * InnerAPI/GetFileStream?fileid=42&filetype=CompanyLogo&IsThumbnail=true. The id is
     * concatenated unencoded, so a null id becomes the text null.
     */
    public static void loadImage(String id,String type) {
        ImageSrc=ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + id + "&filetype="+type+"&IsThumbnail=true";

try
{

    Glide.with(activity)
            .load(ImageSrc)

            .apply(new RequestOptions().centerInside()
            )
            .into(profileImageView);
}
catch(Exception e){
    // Any exception thrown while starting the Glide load is only logged and not rethrown to the
    // caller.
    Log.e("ERROR",e+"");
}






    }


    public void initializeBottomNavigation() {
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);

        // Child 0 is cast to the support library's internal BottomNavigationMenuView to reach each
        // item's icon view.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(android.support.design.R.id.icon);

            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Converts 20 dp to pixels for the current density, truncated by the cast; at density
            // 3.0 that is 60 px for both height and width.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }
        menuBar = navigation.getMenu();
    }

    public static boolean isFrom = false;
    public static boolean dataChanged = false;
    /**
     * Returning true marks the tapped item as selected; ids with no case here return false.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_home:
                // While the video screen reports itself active, home is reported as selected but
                // no fragment changes.
                if (PlayStreamVideoPersonalVideo.active)
                    return true;
                loadImage(Constance.ApplicantImage,"CompanyLogo");
                isFrom = false;
                // popBackStack only queues the pop, so overlays closed here are popped before the
                // pops and replace that openFragment queues afterwards.
                if (fm.findFragmentByTag("notes") != null) {
                    getSupportFragmentManager().popBackStack();

                    ShowSaveAndCanlce(false);


                }
                ChangeBG(false);

                if (fm.findFragmentByTag(SAVED_TAG) != null) {
                    getSupportFragmentManager().popBackStack();
                    ShowSaveAndCanlce(false);
                }
                if (fm.findFragmentByTag("viewCvs") != null) {
                    getSupportFragmentManager().popBackStack();
                    loadImage(Constance.CompanyImage,"CompanyLogo");

                }
                fm.getFragments().clear();
                if (!isFrom) {
                    openFragment(home, HOME_TAG);
                }

                showAddPost(false);

                return true;
            case R.id.btn_saved:
                loadImage(Constance.ApplicantImage,"CompanyLogo");
                ChangeBG(false);
                if (fm.findFragmentByTag("notes") != null) {
                    getSupportFragmentManager().popBackStack();

                }
                if (fm.findFragmentByTag("viewCvs") != null) {
                    getSupportFragmentManager().popBackStack();
                    loadImage(Constance.CompanyImage,"CompanyLogo");

                }

                // Clearing the search text lets onBackPressed treat a later root back press as an
                // exit request rather than a search reset.
                searchEdt.setText("");

                fm.getFragments().clear();
                openFragment(saved, SAVED_TAG);
                showAddPost(false);


                return true;
            case R.id.btn_about:
                fm.getFragments().clear();
                loadImage(Constance.ApplicantImage,"CompanyLogo");

                searchEdt.setText("");
                openFragment(about, ABOUT_TAG);
                showAddPost(false);
                ChangeBG(false);

                return true;
            case R.id.btn_posts:

                // popBackStack only queues the pop, so the repeated postDetails check below sees
                // the same state and queues a second pop whenever postDetails is present.
                if (getSupportFragmentManager().findFragmentByTag("viewCvs") != null) {
                    getSupportFragmentManager().popBackStack();

                }
                if (getSupportFragmentManager().findFragmentByTag("postDetails") != null) {
                    getSupportFragmentManager().popBackStack();

                }
                if (getSupportFragmentManager().findFragmentByTag("postDetails") != null) {
                    getSupportFragmentManager().popBackStack();

                }
                if (getSupportFragmentManager().findFragmentByTag("question") != null) {
                    getSupportFragmentManager().popBackStack();

                }
                loadImage(Constance.ApplicantImage,"CompanyLogo");

                ChangeBG(false);

                searchEdt.setText("");

                fm.getFragments().clear();
                // Because a new instance is made each time, openFragment's identity check never
                // matches, so the posts tab is always replaced and reloaded; for the same reason
                // relaunch detects it with instanceof.
                openFragment(new CompanyPostFragment(), POSTS_TAG);

                // Of the four tabs, only posts shows the add-post button.
                showAddPost(true);
                return true;
        }
        return false;
    }

    /**
     * Shows fragment as the single top-level entry in frameLayout. The queued pops run before the queued
     * replace, so after a tab switch the back stack holds one entry; onBackPressed relies on that
     * count. This is also where fm is first assigned, so init must call it before any handler
     * reads fm.
     */
    private void openFragment(Fragment fragment, String tag) {

        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        // Compares by instance, not by tag. If fragment is already showing, nothing is replaced. Only
        // home then asks the registered listener to refresh.
        if (fm.findFragmentById(R.id.frameLayout) != fragment) {

            // The count is read once and each call queues one pop, so every current entry is
            // scheduled for removal before the replace.
            int backStackCount = fm.getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                fm.popBackStack();
            }
            // The pops above are still queued, so the count has not changed yet; one more pop is
            // queued whenever any entry existed.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }

            fragmentTransaction.replace(R.id.frameLayout, fragment);
            // tag only names the back-stack entry; replace is given no fragment tag.
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();

        }
        else {
            if (fragment == home && getFragmentRefreshListener() != null) {
                getFragmentRefreshListener().onRefresh();
            }

        }


    }



    /**
     * Adds fragment on top of the current content in frameLayTwo, under tag, so back removes it again.
     */
    private void openFragmentAdd(Fragment fragment, String tag) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().add(R.id.frameLayTwo, fragment, tag);
                fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();



    }

    /**
     * Like openFragmentAdd, but first gives the form a PostID argument taken from the static
     * CompanyPostDetailsFragment.JOB_POST_ID at the moment of the tap. The form is added under
     * addPost, the same tag as a new post, and btn_share checks for that tag.
     */
    private void openFragmentAddForEdit(Fragment fragment, String tag) {

        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = new Bundle();
                bundle.putInt("PostID", CompanyPostDetailsFragment.JOB_POST_ID);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fm.beginTransaction().add(R.id.frameLayTwo, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();



    }

    /**
     * Static toggle for the save and cancel toolbar buttons used with the notes and recommend
     * overlays; the two are always shown or hidden together.
     */
    public static void ShowSaveAndCanlce(boolean show) {
        if (show) {
            btnSaveMain.setVisibility(View.VISIBLE);
            btnCancleMain.setVisibility(View.VISIBLE);

        } else {
            btnSaveMain.setVisibility(View.GONE);
            btnCancleMain.setVisibility(View.GONE);


        }
    }

    public static void showAddPost(boolean show) {
        if (show) {
            btn_addPost_main.setVisibility(View.VISIBLE);
        } else {
            btn_addPost_main.setVisibility(View.GONE);

        }
    }

    /**
     * The edit and share buttons are shown and hidden as a pair.
     */
    public static void showEditPost(boolean show) {
        if (show) {
            btn_editPost_main.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);

        } else {
            btn_editPost_main.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);

        }
    }


    /**
     * 1 selects the home tab and sets isFrom. 2 and 3 select ids that onNavigationItemSelected has
     * no case for, so it returns false. Any other value does nothing.
     */
    public static void barChange(int tab) {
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

    /**
     * First resets the toolbar state for the screen being left, then pops, clears the search, or
     * handles the double-press exit.
     */
    @Override
    public void onBackPressed() {
        if (fm.findFragmentByTag("notes") != null) {
            ShowSaveAndCanlce(false);
        }
        if (fm.findFragmentByTag("recommend") != null) {
            ShowSaveAndCanlce(false);
        }
        if (fm.findFragmentByTag("viewCvs") != null) {
            loadImage(Constance.ApplicantImage,"CompanyLogo");
        }

        if (fm.findFragmentByTag("viewCvs") == null) {
            ChangeBG(false);
            loadImage(Constance.ApplicantImage,"CompanyLogo");

        }       if (shareMenu.getVisibility() == View.VISIBLE) {
            shareMenu.setVisibility(View.GONE);
        }

        // One entry means only the tab placed by openFragment is showing, so there is nothing left
        // to pop and back is used for the search reset or the exit instead.
        if (fm.getBackStackEntryCount() ==1) {
            if (home != null && searchEdt.getText().toString().equals(""))   {

                // Example: a press at 0 ms arms the flag and the handler clears it at 1000 ms; a
                // second press at 600 ms finds it still true and exits the process.
                if (doubleBackToExitPressedOnce) {
                    System.exit(0);
                    finish();
                }


                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                final CompanyMainActivity activity=this;
                new Handler().postDelayed(() -> activity.doubleBackToExitPressedOnce = false, 1000);


            } else if (home != null)   {
                // With search text present, back clears it and rebuilds home's view instead of
                // exiting.
                searchEdt.setText("");
                getSupportFragmentManager().beginTransaction().detach(home).attach(home).commit();


            } else {

                if (doubleBackToExitPressedOnce) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                final CompanyMainActivity activity=this;
                new Handler().postDelayed(() -> activity.doubleBackToExitPressedOnce = false, 1000);

            }
        } else
            super.onBackPressed();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the field's container focuses it and asks for the keyboard, since onCreate
            // keeps the keyboard hidden by default.
            case R.id.textInputLayout:
                searchEdt.requestFocus();
                imm.showSoftInput(searchEdt, InputMethodManager.SHOW_IMPLICIT);
                break;

            // Closes whichever of notes or recommend is present, checking notes first; the break
            // after each pop limits a tap to one pop.
            case R.id.btn_cancle_main:

                if (fm.findFragmentByTag("notes") != null) {
                    getSupportFragmentManager().popBackStack();
                    ShowSaveAndCanlce(false);
                    break;
                }
                if (fm.findFragmentByTag("recommend") != null) {
                    getSupportFragmentManager().popBackStack();
                    ShowSaveAndCanlce(false);
                    break;
                }

                break;
            // Save is forwarded to the registered listener's sendData; the overlay is not popped
            // here.
            case R.id.btn_save_main:
                if (fm.findFragmentByTag("notes") != null) {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().sendData();
                    }
                    break;
                }
                if (fm.findFragmentByTag("recommend") != null) {
                    fragmentRefreshListener.sendData();
                    break;
                }

                break;

            // The new-post form is added over the current content in frameLayTwo under the tag
            // addPost.
            case R.id.btn_addPost_main:
                openFragmentAdd(new AddPostFragment(),"addPost");
                break;

            case R.id.btn_editPost_main:
                openFragmentAddForEdit(new AddPostFragment(),"addPost");
                break;

            case R.id.btn_menu:
                if (menuCard.getVisibility() == View.VISIBLE) {
                    menuCard.setVisibility(View.GONE);
                } else {
                    menuCard.setVisibility(View.VISIBLE);
                }
                break;

            // The language is stored as the text true or false; a tap flips it, and relaunch
            // applies it by recreating the activity.
            case R.id.langLin:
                if (MyApplication.preferances.getLanguage().equals("false")){
                    MyApplication.preferances.setLanguage(true);
                } else {
                    MyApplication.preferances.setLanguage(false);
                }
                relaunch(activity);

                break;

            // Does the same as the keyboard search action: closes a viewCvs screen, switches to
            // home and hides the keyboard.
            case R.id.ic_search:
                if (getSupportFragmentManager().findFragmentByTag("viewCvs") != null) {
                    getSupportFragmentManager().popBackStack();

                }
                barChange(1);
                hideKeyboard();
                break;

            case R.id.changePassLin:
                Intent changePass = new Intent(getApplicationContext(), ChangePassActivity.class);
                changePass.putExtra("isCompany",true);
                startActivity(changePass);
                break;

            // Clears stored preferences, then opens Splash_Screen and finishes this activity so
            // back cannot return here.
            case R.id.logoutLin:
                MyApplication.preferances.removeData();
                startActivity(new Intent(getApplicationContext(), Splash_Screen.class));
                finish();
                break;


            case R.id.btn_share:
                // The share menu toggles only when no add or edit post form is open.
                if (getSupportFragmentManager().findFragmentByTag("addPost") == null) {

                    if (shareMenu.getVisibility() == View.VISIBLE) {
                        shareMenu.setVisibility(View.GONE);
                    } else {
                        shareMenu.setVisibility(View.VISIBLE);

                    }
                }
                break;
            // Each share target receives the JobPostDetails URL for
            // CompanyPostDetailsFragment.JOB_POST_ID; for example, post 7 gives API_BASE_URL
            // followed by Job/JobPostDetails/7. The other buttons pass an app package name to
            // shareTo.
            case R.id.btn_facebook:
                shareClass.shareFacebook(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + CompanyPostDetailsFragment.JOB_POST_ID);
                break;
            case R.id.btn_linkedIn:
                shareClass.shareTo(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + CompanyPostDetailsFragment.JOB_POST_ID, "com.linkedin.android");

                break;
            case R.id.btn_twitter:
                shareClass.shareTo(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + CompanyPostDetailsFragment.JOB_POST_ID, "com.twitter.android");

                break;
            case R.id.btn_email:
                shareClass.sendEmail(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + CompanyPostDetailsFragment.JOB_POST_ID);

                break;
            case R.id.btn_whatsApp:
                shareClass.shareTo(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/" + CompanyPostDetailsFragment.JOB_POST_ID, "com.whatsapp");

                break;

            default:
                break;


        }

    }

    /**
     * Records the visible tab in Constance.FRAGMENT_TAG and sets RELOADED. It then switches the
     * app Resources to Arabic when the stored language is true and to English otherwise, and calls
     * recreate so every view is rebuilt in the new locale.
     */
    public void relaunch(Activity activity) {


        // Each check tests the single fragment in frameLayout, so at most one of them matches.
        // Posts uses instanceof because every visit to the posts tab creates a new instance.
        if( fm.findFragmentById(R.id.frameLayout) == home)
            Constance.FRAGMENT_TAG = HOME_TAG;

        if( fm.findFragmentById(R.id.frameLayout) == about)
            Constance.FRAGMENT_TAG = ABOUT_TAG;

        if( fm.findFragmentById(R.id.frameLayout) instanceof CompanyPostFragment)
            Constance.FRAGMENT_TAG = POSTS_TAG;

        if( fm.findFragmentById(R.id.frameLayout) == saved)
            Constance.FRAGMENT_TAG = SAVED_TAG;

        Constance.RELOADED = true;


        // The language is read back through a new Preferances instance, which also replaces the
        // shared one.
        MyApplication.preferances = new Preferances(getApplicationContext());
        Constance.IS_ARABIC = MyApplication.preferances.getLanguage();

        Locale myLocale;
        if (MyApplication.preferances.getLanguage().equals("true"))
            myLocale = new Locale("ar");
        else
            myLocale = new Locale("en");

        // A details screen is popped before the activity is rebuilt.
        if( fm.findFragmentByTag("details")!=null)
        {
            fm.popBackStack();
        }


        Resources res = activity.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        // The configuration is updated before recreate, so the rebuilt activity loads its
        // resources for myLocale.
        res.updateConfiguration(conf, dm);
        recreate();

    }

    /**
     * Sets TextView's private mCursorDrawableRes by reflection. Any failure, such as the field not
     * existing on the running platform, is caught and ignored, and the cursor stays unchanged.
     */
    public static void setCursorColor(CustomEdt view, @DrawableRes int drawableRes) {
        try {
            // Point the hidden TextView cursor resource at the given drawable
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(view, drawableRes);
        } catch (Exception ignored) {

        }
    }
}
