/*
 * Shows a date picker, preset from optional day, month and year extras and capped at the current
 * time, and returns the chosen date to the caller as a zero-padded month/day/year string under the
 * "Date" result extra. When attached to the window it sizes itself to 85 percent of the screen
 * width.
 */
package cazador.smartcareer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import cazador.smartcareer.R;

import java.text.DecimalFormat;

public class CalendarActivity extends AppCompatActivity {

    DatePicker dpBirthDate;
    Button btnSelectDate;
    Context context;

    int day=0,month=0,year=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        context =this;
        Init();
    }


    protected void Init(){

        Intent intent = getIntent();

        // A missing extra reads as 0, and month is expected 1-based, like the value this screen
        // returns.
        day=intent.getIntExtra("day",0);

        month=intent.getIntExtra("month",0);

        year=intent.getIntExtra("year",0);


        dpBirthDate = findViewById(R.id.dpBirthDate);

        dpBirthDate.setMaxDate(System.currentTimeMillis());


        // The picker is preset only when all three values are positive; otherwise it keeps its own
        // default date.
        if (day>0&&month>0&&year>0){

            // DatePicker months are 0-based, so March passed as 3 becomes 2 here.
            dpBirthDate.updateDate(year,month-1,day);
        }

        btnSelectDate =findViewById(R.id.btnSelectDate);

        btnSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DecimalFormat formatter = new DecimalFormat("00");

                String yearType=formatter.format(Double.valueOf(year));


                day=dpBirthDate.getDayOfMonth();
                month=dpBirthDate.getMonth()+1;
                year=dpBirthDate.getYear();

                Intent resultIntent = new Intent();
                // The "00" pattern pads to two digits but leaves longer numbers whole, so day 7,
                // month 3, year 1995 gives "03/07/1995".
                resultIntent.putExtra("Date",formatter.format(Double.valueOf(month))+"/"+formatter.format(Double.valueOf(day))+"/"+formatter.format(Double.valueOf(year)) );
                Log.d("Date",day+"/"+month+"/"+year);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        });
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        setWindowWidth(85);
    }

    private void setWindowWidth(int percent)
    {
        // set the dialog width
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A 1080-pixel-wide display at 85 percent gives 1080*85/100 = 918 pixels; the multiply
        // comes before the integer divide so the percentage is not truncated to zero.
        params.width = width *percent/100;
        getWindow().setAttributes(params);
    }
}
