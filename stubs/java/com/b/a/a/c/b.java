// Stand-in for the social library's sign-in listener (com.b.a.a.c.b), not the real library: a() is
// answered once the user is signed in.
package com.b.a.a.c;

public interface b {

	void a();
}
