/*
 * Lists the album folder's image files as a checkable list, capped at LIMIT_COUNT checks, and
 * answers the caller with the checked files as ImageItem paths. onCreate fills the parallel files
 * and names lists, binds the names to the ListView and wires the back and done buttons, while the
 * click listener enforces the cap. Subclasses change which extensions are listed and how the
 * answer is coded through accepts, resultCode and resultIntent.
 */
package com.pelnefen.app.extui.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnefen.app.R;
import com.pelnefen.app.extui.lzy.imagepicker.ImagePicker;
import com.pelnefen.app.extui.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The picker's grid: the album's images (ImagePicker.getSaveDir), up to LIMIT_COUNT chosen. Done
 * answers 1004 with the chosen items; closing it without a choice answers RESULT_CANCELED.
 */
public class ImageGridActivity extends Activity {
    private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpg", "jpeg", "gif", "webp", "bmp");

    private final List<File> files = new ArrayList<>();
    private ListView list;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leto_picker_grid);
        // Set before anything else so that finishing by back, or by done with nothing checked,
        // answers RESULT_CANCELED with an empty list under the subclass's extra key.
        setResult(RESULT_CANCELED, resultIntent(new ArrayList<ImageItem>()));
        // A missing, zero or negative extra gives 1, which selects single-choice mode below; 3
        // gives multiple choice.
        limit = Math.max(1, getIntent().getIntExtra("LIMIT_COUNT", 1));
        File[] album = new File(ImagePicker.getSaveDir()).listFiles();
        List<String> names = new ArrayList<>();
        if (album != null) {
            // Sorting fixes the order, and files and names are appended together so list position
            // i is files.get(i), which the done handler relies on.
            Arrays.sort(album);
            for (File file : album) {
                String name = file.getName();
                // The extension is the text after the last dot, lower-cased; a name without a dot
                // is compared whole, and directories are skipped.
                if (file.isFile() && accepts(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US))) {
                    files.add(file);
                    names.add(name);
                }
            }
        }
        list = findViewById(R.id.leto_picker_list);
        list.setChoiceMode(limit > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, limit > 1 ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple mode the click has already checked the row, so with limit 3 a fourth
                // check gives count 4, which is undone and toasted; in single mode the count never
                // exceeds 1.
                if (list.getCheckedItemCount() > limit) {
                    list.setItemChecked(position, false);
                    Toast.makeText(ImageGridActivity.this, getString(R.string.leto_picker_limit, limit), Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.leto_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.leto_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> chosen = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        ImageItem item = new ImageItem();
                        item.path = files.get(i).getAbsolutePath();
                        chosen.add(item);
                    }
                }
                // With nothing checked, the RESULT_CANCELED answer set in onCreate stays in place.
                if (!chosen.isEmpty()) {
                    setResult(resultCode(), resultIntent(chosen));
                }
                finish();
            }
        });
    }

    protected boolean accepts(String extension) {
        return IMAGE_TYPES.contains(extension);
    }

    protected int resultCode() {
        return 1004;
    }

    protected Intent resultIntent(ArrayList<ImageItem> chosen) {
        return new Intent().putExtra("extra_result_items", chosen);
    }
}
