package com.teltavia.wuxiantl.activity;

/**
 * 专题详情：与外链相同的页面
 */
public class SceneryDissertationActivity extends SceneryOuterLinkActivity {
}
