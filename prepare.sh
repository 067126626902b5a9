#!/bin/bash
# Build step run by Maven at generate-sources: puts the AARs' classes on the class path, makes R and
# the resource APK with Debian's aapt, tells Robolectric where they are, and makes the stand-in
# server's certificate and the hosts file that point updates.example at this machine.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/classes $t/aar
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-classes/com/android/tools
res=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $t/classes; fi
    if [ -d "$dir/res" ] && [[ $dir != */androidx.* ]]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.constraint:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:androidx.core
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
if [ ! -f $t/standin.p12 ]; then
    keytool -genkeypair -keyalg RSA -validity 36500 -dname CN=updates.example -ext SAN=dns:updates.example \
        -storetype PKCS12 -keystore $t/standin.p12 -storepass standin -alias standin >/dev/null 2>&1
fi
echo "127.0.0.1 updates.example" > $t/hosts
