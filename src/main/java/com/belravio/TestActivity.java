/*
 * Shows a sleep-log parse result: on creation and on each new intent, the "test_sleep" extra is
 * parsed with SleepLogParser and the result is written into the result view as text. With no
 * extras or no such key, it runs the parser's test-data load instead, which leaves the view
 * unchanged and prints any JSON or parse exception.
 */
package com.belravio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belravio.contacts2.SleepLogParser;
import com.myntra.belravio.R;

import java.text.ParseException;

import org.json.JSONException;

public class TestActivity extends AppCompatActivity {
   private TextView resultView;

   private void showResult(Bundle extras) {
      if(extras == null) {
         this.showDefault();
      } else {
         String sleepData = extras.getString("test_sleep");
         if(sleepData == null) {
            this.showDefault();
         } else {
            this.resultView.setText("" + (new SleepLogParser()).parseSleepLog(sleepData));
         }
      }
   }

   private void showDefault() {
      try {
         new SleepLogParser().loadTestData();
      } catch (JSONException e) {
         e.printStackTrace();
      } catch (ParseException e) {
         e.printStackTrace();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_test);
      // Must run before showResult, which writes to this view.
      this.resultView = this.findViewById(R.id.result);
      this.showResult(this.getIntent().getExtras());
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.showResult(intent.getExtras());
   }
}
