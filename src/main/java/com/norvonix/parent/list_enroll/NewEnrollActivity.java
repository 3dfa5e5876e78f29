/*
 * Form for adding a new enrollment. The user picks age, gender, state and source from bottom
 * sheets and types a parent name, phone and, for one state, remarks. Each sheet choice writes its
 * label into a text view and its numeric code into a field that starts at -1. submit checks those
 * fields and the two text inputs in a fixed order, then posts everything to Macro.addapplication
 * and returns RESULT_OK on success. An EnrollListItem instance serves only to turn codes into
 * display labels.
 */
package com.norvonix.parent.list_enroll;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.DialogIosSheet;

import org.json.JSONObject;

public class NewEnrollActivity extends BasicActivity {
    @InjectView(R.id.public_head_back) ImageView publicHeadBack;
    @InjectView(R.id.public_head_title) TextView publicHeadTitle;
    @InjectView(R.id.public_head_in) TextView publicHeadIn;
    @InjectView(R.id.public_head) RelativeLayout publicHead;
    @InjectView(R.id.login_name_gender_age) TextView loginNameGenderAge;
    @InjectView(R.id.login_name_gender_age_et) TextView loginNameGenderAgeEt;
    @InjectView(R.id.rl_age) RelativeLayout rlAge;
    @InjectView(R.id.login_name_gender) TextView loginNameGender;
    @InjectView(R.id.login_name_gender_et) TextView loginNameGenderEt;
    @InjectView(R.id.rl_gender) RelativeLayout rlGender;
    @InjectView(R.id.login_name_tv) TextView loginNameTv;
    @InjectView(R.id.login_user_edit) EditText loginUserEdit;
    @InjectView(R.id.login_name_gender_phone) TextView loginNameGenderPhone;
    @InjectView(R.id.login_user_edit_gender_phone) EditText loginUserEditGenderPhone;
    @InjectView(R.id.type_tv) TextView typeTv;
    @InjectView(R.id.type_et) TextView typeEt;
    @InjectView(R.id.state_rl) RelativeLayout stateRl;
    @InjectView(R.id.ll_new_enroll) LinearLayout llNewEnroll;
    @InjectView(R.id.beizhu_tv) TextView beizhuTv;
    @InjectView(R.id.beizhu_et) EditText beizhuEt;
    @InjectView(R.id.rl_beizhu) RelativeLayout rlBeizhu;
    @InjectView(R.id.type_et_source_from) TextView typeEtSourceFrom;
    @InjectView(R.id.source_from_rl) RelativeLayout sourceFromRl;
    /**
     * The four codes below use -1 as "not chosen yet"; submit refuses to post while any is still
     * -1.
     */
    int ageType = -1;
    int saxType = -1;
    int state = -1;
    int source_from = -1;
    /**
     * Never submitted; only its label helpers getAgeOfAge, getSaxOfGender, getStringOfState and
     * getStringOfSourceFrom are used.
     */
    EnrollListItem item = new EnrollListItem();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_enroll);
        ButterKnife.inject(this);
        setView();
        setLinten();
    }

    private void setView() {
        publicHeadTitle.setText("报名列表");
    }

    /**
     * Wires the header back and submit actions and one bottom-sheet picker per choice row.
     */
    private void setLinten() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                submit();
            }
        });
        // The age sheet offers codes 1, 2 and 3; picking one shows its label and stores that code
        // in ageType.
        rlAge.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new DialogIosSheet(NewEnrollActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(item.getAgeOfAge(1), DialogIosSheet.SheetItemColor.Blue,
                                new DialogIosSheet.OnSheetItemClickListener() {
                                    @Override public void onClick(int which) {
                                        loginNameGenderAgeEt.setText(item.getAgeOfAge(1));
                                        ageType = 1;
                                    }
                                })
                        .addSheetItem(item.getAgeOfAge(2), DialogIosSheet.SheetItemColor.Blue,
                                new DialogIosSheet.OnSheetItemClickListener() {
                                    @Override public void onClick(int which) {
                                        loginNameGenderAgeEt.setText(item.getAgeOfAge(2));
                                        ageType = 2;
                                    }
                                })
                        .addSheetItem(item.getAgeOfAge(3), DialogIosSheet.SheetItemColor.Blue,
                                new DialogIosSheet.OnSheetItemClickListener() {
                                    @Override public void onClick(int which) {
                                        loginNameGenderAgeEt.setText(item.getAgeOfAge(3));
                                        ageType = 3;
                                    }
                                })
                        .show();
            }
        });

        // The gender sheet lists code 1 first, then code 0, so 0 is a valid choice and is not the
        // same as unset.
        rlGender.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new DialogIosSheet(NewEnrollActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(item.getSaxOfGender(1), DialogIosSheet.SheetItemColor.Blue,
                                new DialogIosSheet.OnSheetItemClickListener() {
                                    @Override public void onClick(int which) {
                                        loginNameGenderEt.setText(item.getSaxOfGender(1));
                                        saxType = 1;
                                    }
                                }).addSheetItem(item.getSaxOfGender(0),
                        DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                            @Override public void onClick(int which) {
                                loginNameGenderEt.setText(item.getSaxOfGender(0));
                                saxType = 0;
                            }
                        })
                        .show();
            }
        });
        stateRl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                DialogIosSheet dialogIosSheet = new DialogIosSheet(NewEnrollActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                // Adds states 0 to 6 in order; finalI holds a copy of the loop index so each
                // listener keeps its own code.
                for (int i = 0; i < 7; i++) {
                    final int finalI = i;
                    dialogIosSheet.addSheetItem(item.getStringOfState(i), DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override public void onClick(int which) {
                                    typeEt.setText(item.getStringOfState(finalI));
                                    state = finalI;
                                    // State 6 is the only choice that reveals the remarks row and
                                    // moves focus into it. Hiding the row does not clear beizhuEt,
                                    // and submit sends its text whatever state is chosen.
                                    if (state == 6) {
                                        rlBeizhu.setVisibility(View.VISIBLE);
                                        beizhuEt.requestFocus();
                                    } else {
                                        rlBeizhu.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
                dialogIosSheet.show();
            }
        });
        sourceFromRl.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                DialogIosSheet dialogIosSheet = new DialogIosSheet(NewEnrollActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                // Adds source codes 0 to 4; picking one shows its label and stores the index in
                // source_from.
                for (int i = 0; i < 5; i++) {
                    final int finalI = i;
                    dialogIosSheet.addSheetItem(item.getStringOfSourceFrom(i), DialogIosSheet.SheetItemColor.Blue,
                            new DialogIosSheet.OnSheetItemClickListener() {
                                @Override public void onClick(int which) {
                                    typeEtSourceFrom.setText(item.getStringOfSourceFrom(finalI));
                                    source_from = finalI;
                                }
                            });
                }
                dialogIosSheet.show();
            }
        });
    }

    public void showToast(String s) {
        T.showShort(this, s);
    }

    /**
     * Checks run in order: age, gender, state, source, name, phone. The first failing check shows
     * a single prompt and nothing is posted. For example, with age chosen but gender still -1,
     * only the gender prompt appears.
     */
    private void submit() {
        if (ageType == -1) {
            showToast("请选择宝宝年龄");
        } else if (saxType == -1) {
            showToast("请选择性别");
        } else if (state == -1) {
            showToast("请选择一个状态");
        } else if (source_from == -1) {
            showToast("请选择来源");
        } else if (TextUtils.isEmpty(loginUserEdit.getText().toString().trim())) {
            showToast("请填写家长姓名");
        } else if (TextUtils.isEmpty(loginUserEditGenderPhone.getText().toString().trim())) {
            showToast("请填写电话号码");
        } else {
            String[] keys = {
                    "school_id", "age", "name", "gender", "phone", "state", "remarks", "source_from"
            };
            // Values match keys by position; for example, age 2, gender 0, state 6 and source 3
            // are posted as age=2, gender=0, state=6, source_from=3, next to the current school id
            // and the trimmed text fields.
            Object[] object = {
                    UserDataManager.getInstance().getCurrentSchoolId(), ageType,
                    loginUserEdit.getText().toString().trim(), saxType,
                    loginUserEditGenderPhone.getText().toString().trim(), state,
                    beizhuEt.getText().toString().trim(), source_from
            };
            RequestParams params = Util.buildPostParams(keys, object);
            MyAsyncHttpClient.post(this, Macro.addapplication, params, new MyJsonResponse() {
                @Override public void onMySuccess(JSONObject jsonObject) {
                    super.onMySuccess(jsonObject);
                    // Marks success for the caller before finish, so the launching screen gets
                    // RESULT_OK without extras.
                    setResult(RESULT_OK);
                    showToast("增加成功");
                    finish();
                }

                // Disables the submit action while the request is in flight so a second tap cannot
                // post a duplicate; onEnd enables it again.
                @Override public void onStart() {
                    super.onStart();
                    publicHeadIn.setEnabled(false);
                }

                // On failure the screen stays open with its input kept, so the user can submit
                // again once the request has ended.
                @Override public void onMyFailure(JSONObject jsonObject) {
                    super.onMyFailure(jsonObject);
                    showToast("提交失败，请检查网络");
                }

                @Override public void onEnd() {
                    super.onEnd();
                    publicHeadIn.setEnabled(true);
                }
            });
        }
    }
}
