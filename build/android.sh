#!/usr/bin/env bash
# Android build step that Maven lacks: unpacks the AARs that the pom copied to target/aars, puts
# their classes on the class path (target/classes), makes R for the app and every library package
# with Debian's aapt, and tells Robolectric where the app's manifest and resources are.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$T/aar/$name"
    (cd "$T/aar/$name" && jar xf "$aar")
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$T/classes" && jar xf "$jar")
    done
    if [ -s "$T/aar/$name/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$T/classes/META-INF"

# The first -S wins: the app's resources, then each library before the ones it builds on.
res=(-S src/main/res)
for name in progressview library materialish-progress material appcompat appcompat-resources \
        play-services-basement recyclerview cardview viewpager2 coordinatorlayout transition core; do
    [ -d "$T/aar/$name/res" ] && res+=(-S "$T/aar/$name/res")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" "${res[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.symemex.android
EOF
