/*
 * A settings screen for the status bar text's color, font and size. Each change is written to
 * Preferences at once and then announced by a local broadcast. The broadcast intents carry no
 * extras, so receivers must read the new value back from the keys. Color uses
 * SET_COLOR_TEXT_STATUSBAR (default white), font uses SET_FONT_TEXT_STATUSBAR (a file name from
 * the font_stt assets) and size uses FONT_SIZE (default 16).
 */
package lorsatix.notofication.manager.citadel.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.model.AssetFile;
import lorsatix.notofication.manager.citadel.util.DataLoader;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.adapter.FontAdapter;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class ChangeFontActivity extends AppCompatActivity {
  private List<AssetFile> fontItems;
  private Preferences settings;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_set_text_statusbar);
    setupViews();
  }

  private void setupViews() {
    settings = Preferences.getInstance(this);
    LineColorPicker linePickerColorText = (LineColorPicker) findViewById(R.id.linePickerColorText);
    ListView listViewFontStt = (ListView) findViewById(R.id.lv_font_statutsbar);
    DiscreteSeekBar fontSizeSeekBar = (DiscreteSeekBar) findViewById(R.id.skb_setFontSize);
    // The saved size is restored before the listener below is attached, so opening the screen
    // neither rewrites the value nor broadcasts it.
    fontSizeSeekBar.setProgress(settings.getInt("FONT_SIZE", 16));
    fontItems = new ArrayList<>();

    // get item from font asset
    fontItems = DataLoader.listAssets(this, "font_stt");

    // set adapter
    listViewFontStt.setAdapter(new FontAdapter(fontItems, this));

    // set color default
    linePickerColorText.setSelectedColor(
        settings.getInt("SET_COLOR_TEXT_STATUSBAR", Color.WHITE));
    // The listener is attached after setSelectedColor, so showing the stored color does not send a
    // broadcast.
    linePickerColorText.setOnColorChangedListener(new OnColorChangedListener() {
      @Override public void onColorChanged(int color) {
        settings.putInt("SET_COLOR_TEXT_STATUSBAR", color);
        LocalBroadcastManager.getInstance(ChangeFontActivity.this).sendBroadcast(new Intent("setColorTextStatusBar"));
      }
    });

    // set onClickListener
    listViewFontStt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes fontItems, the same list the adapter was built from, so each row
        // maps to its own asset entry.
        settings.putString("SET_FONT_TEXT_STATUSBAR", fontItems.get(position).getFileName());
        LocalBroadcastManager.getInstance(ChangeFontActivity.this).sendBroadcast(new Intent("setFontTextStatusBar"));
      }
    });

    fontSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
      // The value is saved and broadcast on every step while the thumb moves, not only on release,
      // because both tracking callbacks are empty.
      @Override public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        settings.putInt("FONT_SIZE", value);
        LocalBroadcastManager.getInstance(ChangeFontActivity.this).sendBroadcast(new Intent("setFontSize"));
      }

      @Override public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

      }
    });
  }

  /**
   * The custom animation runs after the default back handling has started finishing the activity.
   */
  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
  }
}
