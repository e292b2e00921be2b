#!/usr/bin/env bash
# Android steps of the Maven build (pom.xml runs it in generate-sources): unpacks the AAR
# dependencies, makes R with aapt and the AIDL interfaces, and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/android
rm -rf target/aar-x "$gen"
mkdir -p target/aar-x "$gen" target/classes target/test-classes/com/android/tools
res=() pkgs=()
for f in target/aar/*.aar; do
    d=target/aar-x/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    rm -rf "$d"/jni "$d"/res/*-v3[1-5]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*'
    done
    [ -d "$d/res" ] || continue
    # aapt 1 cannot read these newer forms.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aidl --lang=java --include=src/main/aidl --out="$gen" src/main/aidl/com/pribevel/rootapp/*.aidl
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F target/resources.ap_
# Each library's R repeats every field of the app's R: let its classes inherit them instead.
app_r=$gen/com/pribevel/rootapp/R.java
sed -i -E 's/^(    public static) final class/\1 class/' "$app_r"
kinds=$(sed -n -E 's/^    public static class (\w+) \{/\1/p' "$app_r")
find "$gen" -name R.java ! -path "$app_r" | while read -r r; do
    { sed -n '/^package /p' "$r"; echo 'public final class R {'
      for k in $kinds; do echo "    public static class $k extends com.pribevel.rootapp.R.$k {}"; done
      echo '}'; } > "$r.new" && mv "$r.new" "$r"
done
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.pribevel.rootapp
PROPS
