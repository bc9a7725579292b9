/*
 * Builds a bottom-anchored, full-width dialog whose rows are text items separated by thin
 * dividers, plus a cancel control from the layout resource. builder() creates the dialog and must
 * run before setCancelable, setCanceledOnTouchOutside or show, since dialog is null until then.
 * addSheetItem only queues items in sheetItemList. show() turns that list into views each time it
 * is called, and each row's click dismisses the dialog before calling that item's listener.
 */
package com.bralevex.ziang.venus.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevex.ziang.venus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：一列选项和"取消"。
 * Usage: new ActionSheetDialog(context).builder(), then addSheetItem for each item, then show().
 * Tapping an item closes the sheet and calls its listener with the item's index (0 for the first).
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Container for the generated rows; setSheetItems clears it and refills it on every show.
     */
    private LinearLayout lLayout_content;
    /**
     * Holds items in insertion order; a row's position in this list is the index passed to its
     * listener.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.dialog_actionsheetdialog);
        lLayout_content = (LinearLayout) dialog.findViewById(R.id.actionsheetdialog_content);
        dialog.findViewById(R.id.actionsheetdialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // Bottom gravity with zero x/y offsets and a width equal to the display width makes the
        // sheet span the screen edge to edge along the bottom.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // When the context is an activity that is finishing, neither the rows nor the dialog are
        // built or shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        setSheetItems();
        dialog.show();
    }

    /** Builds one row per item (again on each show, so items added later appear too). */
    private void setSheetItems() {
        // Clearing first keeps repeated show() calls from stacking duplicate rows.
        lLayout_content.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem item = sheetItemList.get(i);
            // A divider goes before every row but the first, so three items give two 1 px lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#e5e5e5"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            // A null color falls back to Blue.
            textView.setTextColor(Color.parseColor(item.color == null ? SheetItemColor.Blue.getName() : item.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, so the listener sees it
                    // closed; index is a final copy of i, so each row reports its own position.
                    dialog.dismiss();
                    if (item.itemClickListener != null) {
                        item.itemClickListener.onClick(index);
                    }
                }
            });
            // Rows are 48 dp tall; at density 2 that is 96 px.
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener itemClickListener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant carries a hex color string that setSheetItems passes to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
