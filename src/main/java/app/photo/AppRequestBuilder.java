package app.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.i_2;

public class AppRequestBuilder<TranscodeType> extends i_2<TranscodeType> {

    @Override
    public AppRequestBuilder<TranscodeType> a(y1.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.B_2(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e_4() {
        return clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> I(String string) {
        return (AppRequestBuilder<TranscodeType>) J(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> H(Object model) {
        return (AppRequestBuilder) J(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> A(y1.e_2<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.A(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> L(i_2<TranscodeType> thumbRequest) {
        return (AppRequestBuilder<TranscodeType>) super.L(thumbRequest);
    }

    @Override
    public AppRequestBuilder<TranscodeType> B_2(y1.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.B_2(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(p1.k_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(i1.k_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> p(int placeholderResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.p(placeholderResourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> o(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.o(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> t(g1.c_2 format) {
        return (AppRequestBuilder<TranscodeType>) super.t(format);
    }

    @Override
    public <T> AppRequestBuilder<TranscodeType> s(g1.d_2<T> option, T value) {
        return (AppRequestBuilder<TranscodeType>) super.s(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> v(g1.h_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) w(transformation, true);
    }

    @Override
    public AppRequestBuilder<TranscodeType> u(boolean allow) {
        return (AppRequestBuilder<TranscodeType>) super.u(allow);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public AppRequestBuilder<TranscodeType> l() {
        return  (AppRequestBuilder<TranscodeType>)super.l();
    }

    @Override
    public AppRequestBuilder<TranscodeType> q(com.bumptech.glide.g_2 priority) {
        return  (AppRequestBuilder<TranscodeType>)super.q(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> m() {
        return (AppRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    public AppRequestBuilder<TranscodeType> j() {
        E = true;
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(Class clazz) {
        return (AppRequestBuilder<TranscodeType>) super.f(clazz);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c() {
        return (AppRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public AppRequestBuilder<TranscodeType> z(boolean isLocked) {
        return (AppRequestBuilder<TranscodeType>) super.z(isLocked);
    }

    public AppRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.j_2 requestManager, Class transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
