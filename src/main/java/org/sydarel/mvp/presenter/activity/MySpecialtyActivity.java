/*
 * Sets the toolbar title and wires two rows. The first opens CircleAddTagActivity with the extra
 * "from" set to "focus". The second opens ExpertSubjectActivity only when LoginManager reports the
 * role EXPERT, and otherwise shows the apply-expert message as a toast.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.sydarel.R;
import org.sydarel.app.LoginManager;
import org.sydarel.mvp.view.MySpecialtyDelegate;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.toast.ToastHelper;

public class MySpecialtyActivity extends ActivityPresenter<MySpecialtyDelegate> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(ResourceUtils.getString(R.string.my_list_btn_specialty));
        viewDelegate.findView(R.id.my_field).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySpecialtyActivity.this, CircleAddTagActivity.class);
                intent.putExtra("from", "focus");
                startActivity(intent);
            }
        });
        viewDelegate.findView(R.id.my_good_field).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role must equal "EXPERT" exactly, including case.
                if (LoginManager.getInstance().getRole().equals("EXPERT")) {
                    startActivity(ExpertSubjectActivity.class, null);
                } else {
                    ToastHelper.showShort(ResourceUtils.getString(R.string.msg_apply_expert));
                }
            }
        });
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    public Class<MySpecialtyDelegate> getViewClass() {
        return MySpecialtyDelegate.class;
    }
}
