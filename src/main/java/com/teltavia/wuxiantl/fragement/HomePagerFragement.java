package com.teltavia.wuxiantl.fragement;

import android.support.v4.app.Fragment;

/**
 * 首页
 */
public class HomePagerFragement extends Fragment {
}
