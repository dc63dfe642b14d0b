#!/usr/bin/env bash
# Does the part of Android's build tools that Maven has no plugin for; pom.xml runs it at
# generate-sources, after the AAR libraries are copied to target/aars/{main,test}:
#  - unpacks each AAR: its classes onto the class path (target/classes, test-only ones into
#    target/test-classes), its res/ for aapt;
#  - builds the database asset from src/main/db/SecondFinalWords504.sql (Debian's sqlite3) and
#    copies the four fonts from Debian's DejaVu fonts under the names the code loads;
#  - compiles the resources with Debian's aapt into the R classes of the app and of each library,
#    and into target/resources.ap_ (manifest, resources, assets), which Robolectric loads through
#    com/android/tools/test_config.properties.
set -euo pipefail

T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
FONTS=/usr/share/fonts/truetype/dejavu
ASSETS=$T/generated-assets

rm -rf "$T/aar" "$T/generated-sources/r" "$ASSETS"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" \
    "$ASSETS/databases" "$ASSETS/font"

unpack() { # unpack AAR $1 and put its classes into folder $2
    local dir="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$2"
    fi
    for jar in "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
}

res_dirs=()
packages=()
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$T"/aars/test/*.aar; do
    if [ ! -f "$T/aars/main/$(basename "$aar")" ]; then unpack "$aar" "$T/test-classes"; fi
done

sqlite3 "$ASSETS/databases/SecondFinalWords504.db" < src/main/db/SecondFinalWords504.sql

cp "$FONTS/DejaVuSans.ttf" "$ASSETS/font/IRANYekanRegularMobile(FaNum).ttf"
cp "$FONTS/DejaVuSans-Bold.ttf" "$ASSETS/font/IRANYekanMobileBold(FaNum).ttf"
cp "$FONTS/DejaVuSans.ttf" "$ASSETS/font/Raleway-Medium.ttf"
cp "$FONTS/DejaVuSans-Bold.ttf" "$ASSETS/font/Raleway-Bold.ttf"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -A "$ASSETS" \
    -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_"

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
