package cazador.smartcareer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cazador.smartcareer.R;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.UtilClass;

public class ChangePassActivity extends BaseActivity {

    private View overViewColor;
    private RelativeLayout btnSignIn;
    private EditText currentPassEdt,newPassEdt,confirmPassEdt;
    private boolean isCompany=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        isCompany=getIntent().getBooleanExtra("isCompany",false);
        overViewColor=findViewById(R.id.overViewColor);
        if (isCompany){
            UtilClass.darkenStatusBar(ChangePassActivity.this, R.color.bluePrimaryColor);
            overViewColor.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.bluePrimaryColorWithTransparent));

        }else {
            UtilClass.darkenStatusBar(ChangePassActivity.this, R.color.orangePrimaryColor);
            overViewColor.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.orangePrimaryColorWithTransparent));

        }
        init();
    }
void init(){
    overViewColor=findViewById(R.id.overViewColor);
    currentPassEdt=(EditText)findViewById(R.id.currentPassEdt);
    newPassEdt=(EditText)findViewById(R.id.newPassEdt);
    confirmPassEdt=(EditText)findViewById(R.id.confirmPassEdt);
    btnSignIn=(RelativeLayout) findViewById(R.id.btn_signIn);

    btnSignIn.setOnClickListener(v->{
        if (getTextFromEdt(currentPassEdt).equals(MyApplication.preferances.getUserData().getPassword())){
            if (!getTextFromEdt(newPassEdt).equals(getTextFromEdt(confirmPassEdt))){
                showMsg(getApplicationContext().getResources().getString(R.string.pass_not_match));
            }
        }else {
            showMsg(getApplicationContext().getResources().getString(R.string.passWrong));
        }

    });

}

}
