package app.photo;

import android.graphics.Bitmap;

public final class AppRequestOptions extends y1.f_2 {

    public AppRequestOptions applyTyped(y1.a_2<?> o) {
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions e_4() {
        return (AppRequestOptions) super.e_4();
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions a(y1.a_2<?> o) {
        return (AppRequestOptions) super.a(o);
    }

    @Override
    public AppRequestOptions v(g1.h_2<Bitmap> transformation) {
        return (AppRequestOptions) w(transformation, true);
    }

    @Override
    public AppRequestOptions j() {
        E = true;
        return this;
    }

    @Override
    public AppRequestOptions h(p1.k_2 b) {
        return (AppRequestOptions) super.h(b);
    }

    @Override
    public AppRequestOptions g(i1.k_2 strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public AppRequestOptions p(int resourceId) {
        return (AppRequestOptions) super.p(resourceId);
    }

    @Override
    public AppRequestOptions o(int width, int height) {
        return (AppRequestOptions) super.o(width, height);
    }

    @Override
    public AppRequestOptions t(g1.c_2 decodeFormat) {
        return (AppRequestOptions) super.t(decodeFormat);
    }

    @Override
    public <T> AppRequestOptions s(g1.d_2<T> option, T value) {
        return (AppRequestOptions) super.s(option, value);
    }

    @Override
    public AppRequestOptions q(com.bumptech.glide.g_2 priority) {
        return (AppRequestOptions) super.q(priority);
    }

    @Override
    public AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public AppRequestOptions m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public AppRequestOptions f(Class cl) {
        return (AppRequestOptions) super.f(cl);
    }

    @Override
    public AppRequestOptions z(boolean isLocked) {
        return (AppRequestOptions) super.z(isLocked);
    }

    @Override
    public AppRequestOptions u(boolean b) {
        return (AppRequestOptions) super.u(b);
    }

    @Override
    public Object clone() {
        return (AppRequestOptions) super.e_4();
    }
}
