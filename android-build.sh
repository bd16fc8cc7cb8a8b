#!/usr/bin/env bash
# Run by the build (generate-sources): puts the classes of the copied AARs on the class path
# (androidx.test ones on the test class path) and compiles the resources with Debian's aapt into
# target/resources.ap_ (loaded by Robolectric) and R.java (target/generated-sources/r).
set -euo pipefail
target=$1
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case $name in
        androidx.test*) dest=$target/test-classes ;;
        *) dest=$target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$dest" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
