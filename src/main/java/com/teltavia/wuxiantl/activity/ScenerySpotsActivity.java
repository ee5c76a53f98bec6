package com.teltavia.wuxiantl.activity;

/**
 * 景点详情：与外链相同的页面
 */
public class ScenerySpotsActivity extends SceneryOuterLinkActivity {
}
