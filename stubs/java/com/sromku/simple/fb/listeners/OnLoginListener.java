// Stand-in for the social library's sign-in listener, not the real library: onLogin() is answered
// once the user is signed in.
package com.sromku.simple.fb.listeners;

public interface OnLoginListener {

	void onLogin();
}
