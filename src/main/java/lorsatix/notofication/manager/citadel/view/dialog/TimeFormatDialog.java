package lorsatix.notofication.manager.citadel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import b.a.a.a.e_2;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Offers four clock layouts built from the current time. The chosen index, 1 to 4, is stored under
 * "TYPE_TIME".
 */
public class TimeFormatDialog extends e_2 {

  public TimeFormatDialog() {
  }

  @Override protected float ad() {
    return 8f;
  }

  @Override protected int ae() {
    return 8;
  }

  public static TimeFormatDialog newInstance() {
    return new TimeFormatDialog();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_format, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(false);

    // One formatted string is split on "_" into 24-hour hour, 12-hour hour, minutes and marker. At
    // 13:05 this gives ["13", "01", "05", "PM"]. hh counts 1 to 12, so 12:30 shows as 12:30. The
    // marker follows the default locale.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH_hh_mm_a");
    String time = simpleDateFormat.format(new Date());
    String[] arrTime = time.split("_");

    TextView txt1 = (TextView) view.findViewById(R.id.txt_time_1);
    // 13:05 is shown as "01:05 pm".
    txt1.setText(arrTime[1] + ":" + arrTime[2] + " " + arrTime[3].toLowerCase());
    txt1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(1);
        dismiss();
      }
    });

    TextView txt2 = (TextView) view.findViewById(R.id.txt_time_2);
    // 13:05 is shown as "pm 01:05".
    txt2.setText(arrTime[3].toLowerCase() + " " + arrTime[1] + ":" + arrTime[2]);
    txt2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(2);
        dismiss();
      }
    });

    TextView txt3 = (TextView) view.findViewById(R.id.txt_time_3);
    txt3.setText(arrTime[1] + ":" + arrTime[2] + " (12 hours)");
    txt3.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(3);
        dismiss();
      }
    });

    TextView txt4 = (TextView) view.findViewById(R.id.txt_time_4);
    // Only this option uses the 24-hour field, so 13:05 is shown as "13:05".
    txt4.setText(arrTime[0] + ":" + arrTime[2] + " (24 hours)");
    txt4.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(4);
        dismiss();
      }
    });

    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  /**
   * The index matches the order of the four options in the dialog.
   */
  private void saveTimeFormat(int type) {
    Preferences.getInstance(getContext()).putInt("TYPE_TIME", type);
    final Intent i = new Intent("custom_type_time");
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
  }
}
