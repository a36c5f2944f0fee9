/*
 * Stand-in for the Smaad SDK (its names are obfuscated; these are the ones the callers use): the
 * listener of the reward videos. The stand-in calls b() when a video is ready, c() when it starts,
 * a(String) when it completed and e() when it closed; it never calls a(int), b(int), a() or d(),
 * whose meaning the callers don't tell.
 */
package jp.a.a.a.a;

public interface c_2 {
    void a(int i);

    void b(int i);

    void a();

    void b();

    void c();

    void d();

    void a(String str);

    void e();
}
