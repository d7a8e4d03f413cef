/*
 * The sections a navigation entry can point to; NavigationFragment adds entries for five of them.
 */
package com.fentaria.kleek.ui;

/**
 * Main navigation menu sections
 */
public enum NavigationSection
{
	Home,
	Playlists,
	Diaries,
	Previews,
	Charts,
	LocalCharts,
	News,
	Vault,
	MobiSite,
	Settings,
	Player,
	TestData
}
