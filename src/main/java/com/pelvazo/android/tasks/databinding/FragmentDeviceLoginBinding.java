/*
 * Binds the fragment_device_login layout, which holds a username and a password field, a login
 * button, a progress bar and three text views. inflate builds the view tree and passes its root to
 * bind, which finds each required child by id under that root and stores it in a public final
 * field. When a lookup returns null, bind leaves the block at once and throws a
 * NullPointerException carrying that view's resource name, so any binding it returns has all seven
 * views. getRoot returns the same root that bind received.
 */
package com.pelvazo.android.tasks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvazo.android.tasks.R;

public final class FragmentDeviceLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDeviceLogin;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ProgressBar pbDeviceLogin;

  @NonNull
  public final TextView tvDeviceLoginDescription;

  @NonNull
  public final TextView tvDeviceLoginTitle;

  @NonNull
  public final TextView tvFeedback;

  private FragmentDeviceLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDeviceLogin, @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull ProgressBar pbDeviceLogin, @NonNull TextView tvDeviceLoginDescription,
      @NonNull TextView tvDeviceLoginTitle, @NonNull TextView tvFeedback) {
    this.rootView = rootView;
    this.btnDeviceLogin = btnDeviceLogin;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.pbDeviceLogin = pbDeviceLogin;
    this.tvDeviceLoginDescription = tvDeviceLoginDescription;
    this.tvDeviceLoginTitle = tvDeviceLoginTitle;
    this.tvFeedback = tvFeedback;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind needs;
    // when attachToParent is true, addView attaches that root to parent afterwards.
    View root = inflater.inflate(R.layout.fragment_device_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLoginBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in this order, so only the first missing view is reported: with both
      // etPassword and tvFeedback absent, the message names etPassword.
      id = R.id.btnDeviceLogin;
      Button btnDeviceLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceLogin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.pbDeviceLogin;
      ProgressBar pbDeviceLogin = ViewBindings.findChildViewById(rootView, id);
      if (pbDeviceLogin == null) {
        break missingId;
      }

      id = R.id.tvDeviceLoginDescription;
      TextView tvDeviceLoginDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceLoginDescription == null) {
        break missingId;
      }

      id = R.id.tvDeviceLoginTitle;
      TextView tvDeviceLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceLoginTitle == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup has succeeded, so a root of
      // another type passes the checks and fails here with a ClassCastException.
      return new FragmentDeviceLoginBinding((ConstraintLayout) rootView, btnDeviceLogin, etPassword,
          etUsername, pbDeviceLogin, tvDeviceLoginDescription, tvDeviceLoginTitle, tvFeedback);
    }
    // id holds the id of the failed lookup, and getResourceName turns it into a name in the usual
    // package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
