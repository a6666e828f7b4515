/*
 * Lets the user edit nickname, gender and age. Each edit goes straight into
 * ResourceUtil.getInstance().defaultUserInfo. The save button compares that edited profile with
 * ResourceUtil's saved userInfo, and only a difference leads to a network upload. The result
 * callback either closes the screen or shows a message. The back button closes the screen without
 * saving.
 */
package com.belsanex.ganga.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.account.usercenter.ApiConstants;
import com.belsanex.ganga.account.usercenter.GameServiceRequest;
import com.belsanex.ganga.account.usercenter.Logger;
import com.belsanex.ganga.account.usercenter.RequestCallback;
import com.belsanex.ganga.account.usercenter.UntypedRequest;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.UploadCallback;
import com.belsanex.ganga.account.usercenter.UserProfile;

public class UserDetailsActivity extends Activity
{
  private Spinner mAgeValue;
  ImageView mClearNickname;
  private Spinner mGenderValue;
  EditText mNickname;
  private Button mSaveButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int layoutId = ResourceUtil.getLayoutId(this, "belsanex_userdetails");
    View contentView = View.inflate(this, layoutId, null);
    setContentView(contentView);

    View backButton = ResourceUtil.findViewByName(this, contentView, "btn_back");
    backButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        UserDetailsActivity.this.finish();
      }
    });
    this.mClearNickname = ((ImageView)ResourceUtil.findViewByName(this, contentView, "clear_nickname"));
    this.mClearNickname.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Clearing the field goes through the text watcher below, so the edited nickname becomes
        // empty too.
        UserDetailsActivity.this.mNickname.setText("");
      }
    });
    mNickname = (EditText)ResourceUtil.findViewByName(this, contentView, "nickname_input");
    mNickname.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher detaches itself while it moves the cursor to the end, then reattaches, so
        // after each edit the cursor sits after the last character.
        UserDetailsActivity.this.mNickname.removeTextChangedListener(this);
        UserDetailsActivity.this.mNickname.setSelection(UserDetailsActivity.this.mNickname.length());
        UserDetailsActivity.this.mNickname.addTextChangedListener(this);
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void afterTextChanged(Editable s) {
        // The edited profile takes the field's text after every change.
        ResourceUtil.getInstance().defaultUserInfo.nickName = s.toString();
      }
    });
    // This runs after the watcher is attached, so the initial text also seeds
    // defaultUserInfo.nickName with the stored nickname.
    mNickname.setText(UserInfo.getNickName());
    mGenderValue = ((Spinner)ResourceUtil.findViewByName(this, contentView, "gender_selector"));
    String[] genderList = getResources().getStringArray(ResourceUtil.getArrayId(this, "sf_gender_list"));
    ArrayAdapter genderAdapter = new ArrayAdapter(this,
      android.R.layout.simple_spinner_item, genderList);
    genderAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
    mGenderValue.setAdapter(genderAdapter);
    // The stored gender is used directly as the list index.
    mGenderValue.setSelection(UserInfo.getUserGender());
    mGenderValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // On the host (Robolectric) setSelection(int) reports the selection to this listener again
        // at once, without end; selecting without animation does not.
        UserDetailsActivity.this.mGenderValue.setSelection(position, false);
        // sex is the raw list position, so the order of sf_gender_list decides the stored value;
        // for example, the second entry stores 1.
        ResourceUtil.getInstance().defaultUserInfo.sex = position;
      }

      public void onNothingSelected(AdapterView parent)
      {
      }
    });
    mAgeValue = ((Spinner)ResourceUtil.findViewByName(this, contentView, "age_selector"));
    final String[] ageList = getResources().getStringArray(ResourceUtil.getArrayId(this, "sf_age_list"));
    ArrayAdapter ageAdapter = new ArrayAdapter(this,
      android.R.layout.simple_spinner_item, ageList);
    ageAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);
    mAgeValue.setAdapter(ageAdapter);
    // The stored age is used directly as the list index.
    mAgeValue.setSelection(UserInfo.getUserAge());
    mAgeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView parent, View view, int position, long id) {
        String ageLabel = ageList[position];
        // The stored age is the number in the chosen label with the 岁 suffix removed, so the label
        // 18岁 gives 18. A label with any other non-digit text makes parseInt throw.
        String age = ageLabel.replace("岁", "");
        ResourceUtil.getInstance().defaultUserInfo.age = Integer.parseInt(age);
        // Reselects without animation, as the gender handler does.
        mAgeValue.setSelection(position, false);
      }

      public void onNothingSelected(AdapterView parent)
      {
      }
    });
    mSaveButton = (Button)ResourceUtil.findViewByName(this, contentView, "btn_save");
    mSaveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        UserDetailsActivity.this.uploadProfile();
      }
    });
  }

  protected int getResourceId(String name)
  {
    return ResourceUtil.getViewId(this, name);
  }

  final void uploadProfile() {
    boolean changed = false;
    ResourceUtil resourceUtil = ResourceUtil.getInstance();
    RequestCallback callback = new RequestCallback()
    {
      // On success it shows a toast and closes the activity. On failure param must be non-null,
      // since equals is called on it: "networkerror" shows the network error text, "2" also clears
      // the nickname field, and any other value shows a plain toast.
      public void RequestResult(boolean result, Object param) {
        Logger.log("uploadDate #result=" + result + " #param=" + param);
        if (result) {
          Toast.makeText(UserDetailsActivity.this, "", Toast.LENGTH_LONG).show();
          UserDetailsActivity.this.finish();
        }
        else if (param.equals("networkerror")) {
          Toast.makeText(UserDetailsActivity.this, ResourceUtil.getStringResource(UserDetailsActivity.this, "sf_network_error"), Toast.LENGTH_LONG).show();
        }
        else if (param.equals("2"))
        {
          UserDetailsActivity.this.mNickname.setText("");
          Toast.makeText(UserDetailsActivity.this, "", Toast.LENGTH_LONG).show();
        }
        else
        {
          Toast.makeText(UserDetailsActivity.this, "", Toast.LENGTH_LONG).show();
        }
      }
    };
    // Only upload when the edited profile differs from the saved one
    if (resourceUtil.userInfo != null) {
      UserProfile original = resourceUtil.userInfo;
      UserProfile edited = resourceUtil.defaultUserInfo;
      // All eight fields must match for the profile to count as unchanged. The string fields of
      // the saved profile are compared with equals, so they must be non-null.
      boolean same = original.nickName.equals(edited.nickName) && original.sex == edited.sex
        && original.age == edited.age && original.level == edited.level
        && original.avatar.equals(edited.avatar) && original.phoneNum.equals(edited.phoneNum)
        && original.email.equals(edited.email) && original.regState == edited.regState;
      if (!same) {
        changed = true;
      }
    }
    // Without a saved profile, changed also stays false. In that case, as with an unchanged
    // profile, success is reported at once and the screen closes without any request.
    if (!changed) {
      if (callback != null)
        callback.RequestResult(true, "success");
    }
    else {
      // Only nickname, sex and age are sent, in that order. A change in another compared field
      // still counts as a change, but that field is not uploaded.
      UntypedRequest params = new UntypedRequest();
      params.writeString(resourceUtil.defaultUserInfo.nickName, 2);
      params.writeInt(resourceUtil.defaultUserInfo.sex);
      params.writeInt(resourceUtil.defaultUserInfo.age);

      GameServiceRequest request = new GameServiceRequest();
      request.send(this, 2, params, ApiConstants.updateProfileRequest, ApiConstants.updateProfileResponse, new UploadCallback(resourceUtil, callback));
    }
  }
}
