/*
 * Stand-in for libvideokit.so, the FFmpeg library that MainActivity downloads as libvideokit.zip.
 * lib.VideoKit.run(String[] args) gets ffmpeg's command line with args[0] = "ffmpeg" (as in a main's
 * argv); this runs Debian's ffmpeg with those arguments in a child process and returns its exit code.
 */
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL
Java_video_compressor_video_cutter_photo_compressor_lib_VideoKit_run(JNIEnv *env, jobject thiz, jobjectArray args)
{
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc((size_t) n + 1, sizeof(char *));
    jsize i;
    pid_t pid;
    int status = 0;

    if (argv == NULL)
        return -1;
    for (i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }

    pid = fork();
    if (pid == 0) {
        /* A library has no terminal: ffmpeg must not read the host's stdin. */
        int nul = open("/dev/null", O_RDONLY);
        if (nul >= 0)
            dup2(nul, 0);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0) {
        while (waitpid(pid, &status, 0) < 0 && errno == EINTR)
            ;
    }

    for (i = 0; i < n; i++)
        free(argv[i]);
    free(argv);

    if (pid < 0)
        return -1;
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}
