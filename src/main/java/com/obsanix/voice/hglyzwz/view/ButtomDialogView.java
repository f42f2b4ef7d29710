/*
 * Shows a bottom sheet for one recording with two actions, rename and delete. Each action is
 * confirmed in a follow-up AlertDialog. onCreate puts the two rows into a RecyclerView, and a row
 * click opens the matching prompt and then dismisses this sheet. Rename with type 1 changes only
 * the stored name through DataSqlHelper; any other type renames the file on disk first and then
 * its database row. Delete removes the file and then its row, and a database call that returns 1
 * is reported to the registered UpdateFileInterface.
 */
package com.obsanix.voice.hglyzwz.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.voice.hglyzwz.R;
import com.obsanix.voice.hglyzwz.adpater.DialogRecyclerViewAdapter;
import com.obsanix.voice.hglyzwz.data.VoiceData;
import com.obsanix.voice.hglyzwz.util.DataSqlHelper;
import com.obsanix.voice.hglyzwz.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtomDialogView extends Dialog {
    HashMap<String, String> map;
    List<HashMap<String, String>> mList;
    DialogRecyclerViewAdapter mDialogAdapter;// adapter
    RecyclerView recylerview;
    private VoiceData fileBean;// 数据
    UpdateFileInterface updateFileInterface;// 修改成功回调
    /**
     * Passed to setCancelable in onCreate, which governs the back key.
     */
    private boolean iscancelable;// 是否能够被返回键取消
    /**
     * Passed to setCanceledOnTouchOutside in onCreate, so it governs taps outside the sheet.
     */
    private boolean isBackCanCelable;// 是否能够被屏幕取消
    private int type;// 类型 1时按名称修改，否则按文件路径重命名
    private Context context;
    TextView tv_titile;

    /**
     * Only stores its arguments; the views are built later in onCreate, which runs when the dialog
     * is first shown. The listener from setUpdateFileInterface is read only when a prompt button
     * is pressed, so it can be set any time before that.
     */
    public ButtomDialogView(Context context, VoiceData fileBean, boolean isCancelable, boolean isBackCanCelable, int type) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.type = type;
        this.fileBean = fileBean;
        this.iscancelable = isCancelable;
        this.isBackCanCelable = isBackCanCelable;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buttom);
        recylerview = findViewById(R.id.recylerview);
        tv_titile = findViewById(R.id.tv_titile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerview.setLayoutManager(layoutManager);
        // Row order fixes the click positions: index 0 is rename and index 1 is delete, matching
        // the switch below.
        mList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", "重命名");
        map.put("remark", "");
        mList.add(map);
        map = new HashMap<String, String>();
        map.put("name", "删除");
        map.put("remark", "");
        mList.add(map);
        tv_titile.setText(fileBean.getName());
        mDialogAdapter = new DialogRecyclerViewAdapter(context, mList);
        recylerview.setAdapter(mDialogAdapter);
        mDialogAdapter.setItemClickListener(new DialogRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any position other than 0 or 1 opens no prompt and only dismisses the sheet.
                switch (position) {
                    case 0:
                        final EditText edit = new EditText(context);
                        if (fileBean != null) {
                            // Type 1 edits the display name, so the box starts with that name;
                            // other types edit the file name taken from the path.
                            if (type == 1) {
                                edit.setText(fileBean.getName());
                            } else {
                                // Pre-fills the name without folder or extension; for
                                // "/sdcard/rec/a.amr" the box shows "a". A name with no "." after
                                // the last "/" is shown whole.
                                int slash = fileBean.getPath().lastIndexOf("/");
                                int dot = fileBean.getPath().lastIndexOf(".");
                                if (dot <= slash) dot = fileBean.getPath().length();
                                edit.setText(fileBean.getPath().substring(slash + 1, dot));
                            }
                        }
                        // The prompt is built on context rather than on this sheet, so it stays up
                        // after dismiss() below closes the sheet.
                        new AlertDialog.Builder(context).setTitle("修改名称").setView(edit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Input is trimmed before use, so " b " becomes "b", and all-blank
                                // input only shows the empty-name toast.
                                if (edit.getText().toString() != null && !edit.getText().toString().trim().equals("")) {
                                    // Type 1 touches only the database row; the path and id go to
                                    // updateVoiceData unchanged, and the callback gets the new
                                    // name with the old path.
                                    if (type == 1) {
                                        //修改名字
                                        if (DataSqlHelper.updateVoiceData(edit.getText().toString().trim(), fileBean.getPath(), fileBean.getId()) == 1 && updateFileInterface != null) {
                                            updateFileInterface.refreshData(edit.getText().toString().trim(), fileBean.getPath());
                                        }
                                    } else {

                                        // Any exception from building the path, renaming or
                                        // updating the row lands in the catch below and shows a
                                        // single failure toast.
                                        try {
                                            // Starts as "" so a null fileBean renames no file,
                                            // which ends in the catch with nothing renamed.
                                            String oldPath = "";
                                            if (fileBean != null) {
                                                oldPath = fileBean.getPath();
                                            }
                                            String newPath = getNewFilePath(oldPath, edit.getText().toString().trim());
                                            //获取新文件名, with the extension that newPath has
                                            String newName = newPath.substring(newPath.lastIndexOf("/") + 1);
                                            // 修改文件: never over another file, and the row
                                            // changes only with the file
                                            if (!Util.renameFile(oldPath, newPath)) {
                                                throw new IOException(newPath);
                                            }

                                            //修改数据库
                                            if (DataSqlHelper.updateFileName(newName, newPath, oldPath) == 1 && updateFileInterface != null) {
                                                updateFileInterface.refreshData(newName, newPath);
                                            }
                                        } catch (Exception e) {
                                            Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(context, "文件名称不能为空", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消", null).create().show();
                        break;
                    case 1:
                        new AlertDialog.Builder(context).setTitle("删除").setMessage("删除文件后无法恢复，是否删除").setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is deleted first, then the row by id; an exception from
                                // either step skips what follows and shows the failure toast. The
                                // callback gets nulls only when the row delete returns 1.
                                try {
                                    //删除文件
                                    Util.deleteFile(fileBean.getPath());
                                    //删除指定数据数据
                                    if (DataSqlHelper.deleteVoiceData(fileBean.getId()) == 1 && updateFileInterface != null) {
                                        updateFileInterface.refreshData(null, null);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton("否", null).create().show();
                        break;
                }
                // Runs right after a prompt is shown, for both actions, so the sheet closes while
                // the prompt waits for the user.
                dismiss();
            }
        });


        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCanCelable);
        //屏幕底部显示 修改窗口样式
        Window win = this.getWindow();
        // Gravity BOTTOM, together with MATCH_PARENT width and WRAP_CONTENT height, makes the
        // window a full-width strip at the bottom, sized to its rows.
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口出现与消失的动画效果
        win.setWindowAnimations(R.style.dialog_anim);
        win.setAttributes(lp);
    }

    /**
     * description：获取修改文件的路径
     *
     * @param oldPath old路径
     * @param newName  新名称
     * @return 新路径
     */
    private String getNewFilePath(String oldPath, String newName) {
        // Keeps the folder of oldPath. "/sdcard/rec/a.amr" with "b" gives "/sdcard/rec/b.amr";
        // with "b.mp3" the given extension is used as typed, giving "/sdcard/rec/b.mp3". A file
        // with no extension keeps none.
        int slash = oldPath.lastIndexOf("/");
        // Comparing dot with slash ignores dots in folder names: for "/a.b/c" dot is 2 and slash
        // is 4, so the postfix is "".
        int dot = oldPath.lastIndexOf(".");
        String postfix = dot > slash ? oldPath.substring(dot) : "";
        // With no "/" slash is -1, so pathUp is "" and the result is just the new name; an empty
        // oldPath gives the bare name the same way.
        String pathUp = oldPath.substring(0, slash + 1);
        //名称中是否包含文件后缀
        if (newName.contains(".")) {
            // Any "." in the typed name counts as an extension, so "v1.2" replaces ".amr" and the
            // result ends in "/v1.2".
            oldPath = pathUp + newName;
        } else {
            oldPath = pathUp + newName + postfix;
        }
        return oldPath;
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null turns the callbacks off.
     */
    public void setUpdateFileInterface(UpdateFileInterface updateFileInterface) {
        this.updateFileInterface = updateFileInterface;
    }

    public interface UpdateFileInterface {
        /**
         * newName is the new display name and newPath the file path; both are null after a delete.
         */
        void refreshData(String newName, String newPath);
    }
}
