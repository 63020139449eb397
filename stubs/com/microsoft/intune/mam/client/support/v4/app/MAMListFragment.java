/*
 * Stand-in for the Intune MAM SDK's MAMListFragment: a support ListFragment (the default onMAMCreateView returns the normal list view) whose framework callbacks
 * hand on to their onMAM* twins; each twin's default runs the framework behaviour. No policy is applied.
 */
package com.microsoft.intune.mam.client.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class MAMListFragment extends ListFragment {

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        onMAMAttach(activity);
    }

    @SuppressWarnings("deprecation")
    public void onMAMAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onMAMCreate(savedInstanceState);
    }

    public void onMAMCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onMAMCreateView(inflater, container, savedInstanceState);
    }

    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onMAMViewCreated(view, savedInstanceState);
    }

    public void onMAMViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        onMAMActivityCreated(savedInstanceState);
    }

    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        onMAMStart();
    }

    public void onMAMStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        onMAMResume();
    }

    public void onMAMResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        onMAMPause();
    }

    public void onMAMPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        onMAMStop();
    }

    public void onMAMStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        onMAMDestroy();
    }

    public void onMAMDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        onMAMDetach();
    }

    public void onMAMDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        onMAMSaveInstanceState(outState);
    }

    public void onMAMSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        onMAMCreateOptionsMenu(menu, inflater);
    }

    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onMAMActivityResult(requestCode, resultCode, data);
    }

    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
