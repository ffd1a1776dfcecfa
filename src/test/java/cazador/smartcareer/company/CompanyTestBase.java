package cazador.smartcareer.company;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cazador.smartcareer.AppTestBase;
import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.utill.Constance;

/** The seeded company, logged in as the app starts (Splash with a stored login), and helpers to drive its screens. */
abstract class CompanyTestBase extends AppTestBase {

    CompanyMainActivity main;

    void startAsCompany() {
        Constance.CompanyImage = null;
        main = launch(CompanyMainActivity.class, startLoggedIn(COMPANY, COMPANY_PASSWORD));
        waitFor("posts", () -> rows(find(R.id.postsRecyclerView)) > 0);
    }

    /** The header search, as typed and sent from the keyboard. */
    void search(String keyword) {
        CompanyMainActivity.searchEdt.setText(keyword);
        CompanyMainActivity.searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results for " + keyword, () -> rows(find(R.id.usersRecyclerView)) > 0 || find(R.id.noResultSearch).getVisibility() == View.VISIBLE);
    }

    void tab(int id) {
        CompanyMainActivity.navigation.setSelectedItemId(id);
        idle();
    }

    /** Sends the shown screen's request, lets it fail, and shows the tab before its callback runs. */
    void leaveFor(int tab) throws InterruptedException {
        main.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(300);
        CompanyMainActivity.navigation.setSelectedItemId(tab);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T frag(String tag) {
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view with this id in the newest fragment (dialogs included) that has one, else the activity's. */
    @SuppressWarnings("unchecked")
    <T extends View> T find(int id) {
        java.util.List<Fragment> list = main.getSupportFragmentManager().getFragments();
        for (int k = list.size() - 1; k >= 0; k--) {
            View root = list.get(k).getView();
            View v = root == null ? null : root.findViewById(id);
            if (v != null) {
                return (T) v;
            }
        }
        return main.findViewById(id);
    }

    String text(int id) {
        return text(find(id), id);
    }

    void click(int id) {
        find(id).performClick();
        idle();
    }

    /** The message of the last error/success dialog. */
    String dialogMessage() {
        waitFor("dialog", () -> find(R.id.dialog_msgTv) != null);
        return text(R.id.dialog_msgTv);
    }
}
