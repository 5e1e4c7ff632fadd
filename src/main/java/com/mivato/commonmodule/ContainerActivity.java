package com.mivato.commonmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mivato.commonmodule.util.FragmentBackHandler;

/**
 * 承载 Fragment 的通用 Activity：getJumpIntent 指定要显示的 Fragment 和它的参数
 */
public class ContainerActivity extends AppCompatActivity {
    private static final String EXTRA_FRAGMENT = "containerFragmentClass";
    private static final String TAG_FRAGMENT = "containerFragment";

    public static Intent getJumpIntent(Context context, Class<? extends Fragment> fragmentClass) {
        return getJumpIntent(context, fragmentClass, null);
    }

    public static Intent getJumpIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, ContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.primary);
        setContentView(container);
        // 重建时 FragmentManager 会恢复原来的 Fragment，不再添加第二个
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) != null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
        Bundle args = getIntent().getExtras();
        if (args != null) {
            args.remove(EXTRA_FRAGMENT);
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.primary, fragment, TAG_FRAGMENT).commitNow();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
